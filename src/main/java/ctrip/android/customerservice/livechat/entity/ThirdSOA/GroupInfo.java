package ctrip.android.customerservice.livechat.entity.ThirdSOA;

import java.io.Serializable;

/**
 * Serializable group record with id, type and name. All fields start null, and the setters store
 * the values as given.
 */
public class GroupInfo implements Serializable {
	
	private String gid;
	private String gtype;
	private String name;
	/**
	 * @return the groupId
	 */
	public String getGid() {
		return gid;
	}
	/**
	 * @param groupId the groupId to set
	 */
	public void setGid(String groupId) {
		this.gid = groupId;
	}
	/**
	 * @return the groupType
	 */
	public String getGtype() {
		return gtype;
	}
	/**
	 * @param groupType the groupType to set
	 */
	public void setGtype(String groupType) {
		this.gtype = groupType;
	}
	/**
	 * @return the groupName
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param groupName the groupName to set
	 */
	public void setName(String groupName) {
		this.name = groupName;
	}

}
