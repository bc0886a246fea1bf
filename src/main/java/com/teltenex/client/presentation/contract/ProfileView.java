package com.teltenex.client.presentation.contract;

import com.teltenex.client.model.api.response.ProfileInfo;
import com.teltenex.client.model.entity.ContactsInfo;
import com.teltenex.client.presentation.view.LoadingView;
import com.teltenex.client.presentation.view.MessageView;

/**
 * Contacts load, profile save, avatar upload and registration.
 */
public interface ProfileView {
    interface ProfileSaveView extends LoadingView, MessageView {
        void onRegisterSuccess();
        void onSaveSuccess();
        /**
         * Both the local path and the remote URL are passed back.
         */
        void onUploadAvatarSuccess(String avatarPath, String avatarUrl);
    }

    interface ContactsView extends LoadingView, MessageView {
        void onLoadContactsSuccess(ContactsInfo responseData);
    }

    void loadContacts();
    void saveProfile(ProfileInfo profileInfo);
    void uploadAvatar(String filePath);
    /**
     * register and saveProfile both take a ProfileInfo but report through different callbacks.
     */
    void register(ProfileInfo profileInfo);
}
