// Stand-in for the ad SDK's dummy ad network: only passed as a class to Wrapper.create; does nothing.
package com.ad.dummywrapper;

public class DummyWrapper {
}
