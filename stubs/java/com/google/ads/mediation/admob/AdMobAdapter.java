// Stand-in for AdMob (not the real library): a plain view that takes a size, a unit id and a request.
package com.google.ads.mediation.admob;

// Names the network whose extras a request carries.
public class AdMobAdapter {
}
