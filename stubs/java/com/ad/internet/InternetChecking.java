// Stand-in for the ad SDK's internet check module: only passed as a class to Wrapper.create; does nothing.
package com.ad.internet;

public class InternetChecking {
}
