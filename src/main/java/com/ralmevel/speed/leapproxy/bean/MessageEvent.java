/*
 * Carries either a string or a boolean payload together with a tag, and each getter hands the
 * payload back only when the caller passes a tag equal to the stored one.
 */
package com.ralmevel.speed.leapproxy.bean;

public class MessageEvent {
    private String stringMessage;
    private boolean booleanMessage;
    private Object tag;

    public MessageEvent(String stringMessage, Object tag){
        this.stringMessage = stringMessage;
        this.tag = tag;
    }

    /**
     * A non-matching tag returns false, and a null argument throws from equals.
     */
    public boolean getBooleanMessage(Object tag){
        if(tag.equals(this.tag)){
            return booleanMessage;
        }else{
            return false;
        }
    }

    public String getStringMessage(Object tag){
        if(tag.equals(this.tag)){
            return stringMessage;
        }else{
            return null;
        }
    }

    public MessageEvent(boolean boolMsg, Object tag){
        booleanMessage = boolMsg;
        this.tag = tag;
    }

}
