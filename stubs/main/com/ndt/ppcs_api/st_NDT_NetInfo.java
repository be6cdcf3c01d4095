// Stand-in for st_NDT_NetInfo of the native NDT_PPCS library, which can't be had here: what
// NDT_API.NDT_PPCS_NetworkDetect finds out about this machine's connection to the servers.
package com.ndt.ppcs_api;

public class st_NDT_NetInfo {

	public int bServerHelloAck = 0;
	String LanIP = "";
	int LanPort = 0;
	String WanIP = "";
	int WanPort = 0;

	public st_NDT_NetInfo()
	{
	}

	public String getLanIP()
	{
		return LanIP;
	}

	public int getLanPort()
	{
		return LanPort;
	}

	public String getWanIP()
	{
		return WanIP;
	}

	public int getWanPort()
	{
		return WanPort;
	}
}
