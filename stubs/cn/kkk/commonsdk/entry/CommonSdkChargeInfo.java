// Stand-in for the cn.kkk.commonsdk SDK's charge values.
package cn.kkk.commonsdk.entry;

/**
 * Setters only store values and nothing reads them back; toString lists all ten fields for
 * CommonSdkManger's charge log line.
 */
public class CommonSdkChargeInfo {
	private int amount, rate;
	private String productName, productId, callbackURL, serverId, serverName, roleName, callBackInfo, roleId;

	public void setAmount(int amount) { this.amount = amount; }
	public void setProductName(String productName) { this.productName = productName; }
	public void setProductId(String productId) { this.productId = productId; }
	public void setCallbackURL(String callbackURL) { this.callbackURL = callbackURL; }
	public void setServerId(String serverId) { this.serverId = serverId; }
	public void setServerName(String serverName) { this.serverName = serverName; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public void setCallBackInfo(String callBackInfo) { this.callBackInfo = callBackInfo; }
	public void setRoleId(String roleId) { this.roleId = roleId; }
	public void setRate(int rate) { this.rate = rate; }

	@Override
	public String toString() {
		return "amount=" + amount + " productName=" + productName + " productId=" + productId
				+ " callbackURL=" + callbackURL + " serverId=" + serverId + " serverName=" + serverName
				+ " roleId=" + roleId + " roleName=" + roleName + " callBackInfo=" + callBackInfo + " rate=" + rate;
	}
}
