/*
 * Static helpers that read custom string attributes from text chat messages. getOrderMessage
 * builds an OrderMessage from start and destination attributes, getExtData fetches one named
 * attribute, and isSystemMessage uses getExtData to check the "type" attribute. Messages that are
 * not text give null or false, and a failed lookup ends in a null result instead of an exception.
 */
package com.teltenex.client.presentation.im.mode;

import com.teltenex.client.util.LogUtil;
import com.teltenex.client.util.NumberUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import org.apache.commons.lang3.StringUtils;

public class MessageHelper {

    /**
     * Returns null unless the message is text and has non-blank address, latitude and longitude
     * attributes. All ten lookups run before that check, so if any of them throws, the catch
     * returns null even when the start fields are present.
     */
    public static OrderMessage getOrderMessage(EMMessage message){
        OrderMessage orderMessage = null;
        if (message.getType() == EMMessage.Type.TXT) {
            try {
                String bonus = message.getStringAttribute("bonus");
                String to = message.getStringAttribute("to");
                String latString = message.getStringAttribute("latitude");
                String lonString = message.getStringAttribute("longitude");
                String city = message.getStringAttribute("city");
                String address = message.getStringAttribute("address");
                String destination = message.getStringAttribute("destination");
                String latDestString = message.getStringAttribute("destinationLatitude");
                String lonDestString = message.getStringAttribute("destinationLongitude");
                String appointment = message.getStringAttribute("appointment");
                // Only the start point is checked here; the destination, appointment and end
                // coordinates are copied whatever they hold.
                if (StringUtils.isNotBlank(address) && StringUtils.isNotBlank(latString) && StringUtils.isNotBlank(lonString)){
                    OrderMessage msg = new OrderMessage();
                    msg.setStartAddress(address);
                    msg.setEndAddress(destination);
                    msg.setDateTime(appointment);
                    // Each coordinate string goes through NumberUtil with 0 passed as the default
                    // value.
                    msg.setStartLatitude(NumberUtil.parseDoubleOrDefault(latString, 0));
                    msg.setStartLongitude(NumberUtil.parseDoubleOrDefault(lonString, 0));
                    msg.setEndLatitude(NumberUtil.parseDoubleOrDefault(latDestString, 0));
                    msg.setEndLongitude(NumberUtil.parseDoubleOrDefault(lonDestString, 0));
                    orderMessage = msg;
                }
            } catch (Exception e) {
                // Any exception is only logged under the "im" tag, and the method goes on to
                // return null.
                LogUtil.logInfo("im", "im exception " + e.getMessage());
            }

        }
        return orderMessage;
    }

    /**
     * Returns the named string attribute of a text message, or null when the message is some other
     * type or the lookup throws HyphenateException.
     */
    public static String getExtData(EMMessage message, String key){
        String result = null;
        if (message.getType() == EMMessage.Type.TXT){
            try {
                result = message.getStringAttribute(key);
            } catch (HyphenateException e) {
            }
        }
        return result;
    }

    /**
     * True only when "type" is exactly "order" or "bonus". A missing attribute or a non-text
     * message gives null from getExtData, and StringUtils.equals treats null as unequal to both.
     */
    public static boolean isSystemMessage(EMMessage message){
        String type = getExtData(message, "type");
        if (StringUtils.equals(type, "order") || StringUtils.equals(type, "bonus")){
            return true;
        }
        return false;
    }

    public static void processCustomMessage(EMMessage message){
    }
}
