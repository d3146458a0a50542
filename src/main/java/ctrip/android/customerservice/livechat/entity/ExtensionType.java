/*
 * Serializable carrier for one extension entry: an id, a version, a content type and a string
 * value, each starting as "".
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;

public class ExtensionType implements Serializable {
	private String extensionId = "";
	private String version = "";
	private String contentType = "";
	private String value = "";

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * The accessors are named getId and setId but read and write extensionId.
	 */
	public String getId() {
		return extensionId;
	}

	public void setId(String extensionId) {
		this.extensionId = extensionId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
