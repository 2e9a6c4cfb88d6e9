// Stand-in for the StartApp SDK (no ad network here): an ad that listeners are told about.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
