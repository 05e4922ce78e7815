// Stand-in for the ad SDK's analytics adapter: only passed as a class to Wrapper.create; does nothing.
package com.ad.analytiall_adapter;

public class AnalytiallAdapter {
}
