// Stand-in for the cn.kkk.commonsdk SDK's role data.
package cn.kkk.commonsdk.entry;

/**
 * Setters only store; toString lists all five fields for logging.
 */
public class CommonSdkExtendData {
	private String roleId, roleName, roleLevel, servceId, servceName;

	public void setRoleId(String roleId) { this.roleId = roleId; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
	public void setServceId(String servceId) { this.servceId = servceId; }
	public void setServceName(String servceName) { this.servceName = servceName; }

	@Override
	public String toString() {
		return "roleId=" + roleId + " roleName=" + roleName + " roleLevel=" + roleLevel
				+ " servceId=" + servceId + " servceName=" + servceName;
	}
}
