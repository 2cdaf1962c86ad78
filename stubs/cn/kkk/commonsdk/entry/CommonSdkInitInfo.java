// Stand-in for the cn.kkk.commonsdk SDK's init values.
package cn.kkk.commonsdk.entry;

/**
 * Setters only store; toString gives all five fields to the log.
 */
public class CommonSdkInitInfo {
	private boolean landScape;
	private int chanleId, rate, location;
	private String productName;

	public void setLandScape(boolean landScape) { this.landScape = landScape; }
	public void setChanleId(int chanleId) { this.chanleId = chanleId; }
	public void setRate(int rate) { this.rate = rate; }
	public void setProductName(String productName) { this.productName = productName; }
	public void setLocation(int location) { this.location = location; }

	@Override
	public String toString() {
		return "landScape=" + landScape + " chanleId=" + chanleId + " rate=" + rate
				+ " productName=" + productName + " location=" + location;
	}
}
