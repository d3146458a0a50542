/*
 * Holds a reply's status fields. The no-arg constructor leaves the strings as "" and the error and
 * extension lists null; the full constructor stores its arguments as given.
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The SOA status of a reply. Only the ack is read; it starts as "" so a default instance
 * compares without a null check.
 */
public class ResponseStatus implements Serializable {
    private String ack = "";
    private String build = "";
    private List<ErrorDataType> errors;
    private List<ExtensionType> extensions;
    private String timestamp = "";
    private String version = "";

    public ResponseStatus() {
    }

    public ResponseStatus(String ack, String build, List<ErrorDataType> errors, List<ExtensionType> extensions, String timestamp, String version) {
        this.ack = ack;
        this.build = build;
        this.errors = errors;
        this.extensions = extensions;
        this.timestamp = timestamp;
        this.version = version;
    }

    /**
     * Returns "" for a default instance, but null if the full constructor was given a null ack.
     */
    public String getAck() {
        return ack;
    }
}
