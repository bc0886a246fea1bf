/*
 * Covers registration, loading contact details, saving the profile and uploading an avatar.
 * Methods that take input validate it first; each then shows loading on the view interface it
 * casts to, runs one command or task and forwards success to the view. Errors go to showError.
 * Saving a profile also copies the submitted fields into the stored member so local data matches
 * what was sent.
 */
package com.teltenex.client.presentation.presenter;

import android.content.Context;

import com.teltenex.client.application.App;
import com.teltenex.client.model.api.response.Member;
import com.teltenex.client.model.api.response.ProfileInfo;
import com.teltenex.client.model.entity.ContactsInfo;
import com.teltenex.client.model.command.ApiCallback;
import com.teltenex.client.model.request.MyDetailCommand;
import com.teltenex.client.model.request.RegisterCommand;
import com.teltenex.client.model.request.SaveProfileCommand;
import com.teltenex.client.model.request.UploadFileTask;
import com.teltenex.client.presentation.base.BasePresenter;
import com.teltenex.client.presentation.contract.ProfileView;
import com.teltenex.client.presentation.view.BaseView;
import com.teltenex.client.util.ToastUtil;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class ProfilePresenter extends BasePresenter implements ProfileView {
    public ProfilePresenter(Context context, BaseView view) {
        super(context, view);
    }

    @Override
    public void register(final ProfileInfo info) {
        // A null info only shows a toast, with no loading view or request.
        if (info==null){
            ToastUtil.show("参数异常");
            return;
        }
        ((ProfileSaveView) view).showLoadingView();

        // The response string is ignored; success means a toast and onRegisterSuccess.
        RegisterCommand cmd = new RegisterCommand(context, info, new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ((ProfileSaveView) view).dismissLoadingView();
                ToastUtil.show("注册成功");
                ((ProfileSaveView) view).onRegisterSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                showError(code, msg);
            }
        });
        cmd.execute();
    }

    @Override
    public void loadContacts() {
        ((ContactsView) view).showLoadingView();

        // The contacts data from MyDetailCommand is passed through to the view unchanged.
        MyDetailCommand cmd = new MyDetailCommand(context, new ApiCallback<ContactsInfo>() {
            @Override
            public void onSuccess(ContactsInfo contactsInfo) {
                ((ContactsView) view).dismissLoadingView();

                ((ContactsView) view).onLoadContactsSuccess(contactsInfo);
            }

            @Override
            public void onError(int code, String msg) {
                showError(code, msg);
            }
        });
        cmd.execute();
    }

    @Override
    public void saveProfile(final ProfileInfo info) {
        if (info == null) {
            ToastUtil.show("参数异常");
            return;
        }
        ((ProfileSaveView) view).showLoadingView();

        SaveProfileCommand cmd = new SaveProfileCommand(context, info, new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ((ProfileSaveView) view).dismissLoadingView();

                Member member = App.getComponents().getUserManager().getMember();
                // The copy needs a stored member; without one, the view is still told the save
                // succeeded.
                if (member != null&&info!=null) {
                    member.setNickname(info.getNickname());
                    member.setSex(info.getSex());
                    member.setBrith(info.getBirth());
                    member.setAge(info.getAge());
                    member.setHeight(info.getHeight());
                    member.setWeight(info.getWeight());
                    // The photo field becomes the member's head picture, and pics becomes its
                    // picture list.
                    member.setHeadPic(info.getPhoto());
                    member.setPicList(info.getPics());
                    // Saving after all the setters persists the updated member before
                    // onSaveSuccess runs.
                    App.getComponents().getUserManager().save(member);
                }

                ((ProfileSaveView) view).onSaveSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                showError(code, msg);
            }
        });
        cmd.execute();
    }

    @Override
    public void uploadAvatar(final String path) {
        // A blank path or a missing file returns silently, with no toast or view callback, unlike
        // the other methods here.
        if (StringUtils.isBlank(path)){
            return;
        }
        File file = new File(path);
        if (!file.exists()){
            return;
        }

        ((ProfileSaveView) view).showLoadingView();

        // The task is given the path string; on success the view gets both the local path and the
        // returned url.
        UploadFileTask task = new UploadFileTask(context, path, new ApiCallback<String>() {
            @Override
            public void onSuccess(String url) {
                ((ProfileSaveView) view).dismissLoadingView();
                ToastUtil.show("上传成功");
                ((ProfileSaveView) view).onUploadAvatarSuccess(path, url);
            }

            @Override
            public void onError(int code, String msg) {
                showError(code, msg);
            }
        });
        task.execute();
    }
}
