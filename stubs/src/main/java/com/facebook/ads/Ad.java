/* Stand-in for Facebook Audience Network (ads): Ad. */
package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad (4.x API): an ad a listener hears about.
 */
public interface Ad {
}
