// Stand-in for the ad SDK's consent (GDPR) handler: only passed as a class to Wrapper.create; does nothing.
package com.ad.gdpr;

public class GDPRHandler {
}
