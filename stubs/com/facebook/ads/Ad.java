// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service out of reach here.
package com.facebook.ads;

public interface Ad {
}
