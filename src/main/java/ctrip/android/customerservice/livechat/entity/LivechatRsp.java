/*
 * Session record whose thirteen fields are all strings set once, either left as "" by the no-arg
 * constructor or filled by the full one. Only getters are exposed, so a record does not change
 * after it is built.
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;

/**
 * The chat session record of a login or robot reply. Every field starts as "", as the parser
 * writes "" for absent keys.
 */
public class LivechatRsp implements Serializable {
    private String chatState = "";
    private String action = "";
    private String appParameters = "";
    private String clientID = "";
    private String context = "";
    private String domainIndex = "";
    private String from = "";
    private String groupCode = "";
    private String GUID = "";
    private String receiveInput = "";
    private String serviceType = "";
    private String stepID = "";
    private String userName = "";

    /**
     * Leaves every field as "", so each getter returns a non-null empty string.
     */
    public LivechatRsp() {
    }

    /**
     * Stores each argument as given, in declaration order, and a null argument stays null, so the
     * "" guarantee holds only for the no-arg path. Swapping two of the thirteen same-typed strings
     * still compiles, so callers must keep the order exactly.
     */
    public LivechatRsp(String chatState, String action, String appParameters, String clientID, String context, String domainIndex, String from, String groupCode, String GUID, String receiveInput, String serviceType, String stepID, String userName) {
        this.chatState = chatState;
        this.action = action;
        this.appParameters = appParameters;
        this.clientID = clientID;
        this.context = context;
        this.domainIndex = domainIndex;
        this.from = from;
        this.groupCode = groupCode;
        this.GUID = GUID;
        this.receiveInput = receiveInput;
        this.serviceType = serviceType;
        this.stepID = stepID;
        this.userName = userName;
    }

    public String getAppParameters() {
        return appParameters;
    }

    public String getClientID() {
        return clientID;
    }

    public String getContext() {
        return context;
    }

    public String getDomainIndex() {
        return domainIndex;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getGUID() {
        return GUID;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getStepID() {
        return stepID;
    }

    public String getUserName() {
        return userName;
    }
}
