// Stand-in for the Facebook ads SDK's Ad: the type of an ad in AdListener's callbacks.
package com.facebook.ads;

public interface Ad {
}
