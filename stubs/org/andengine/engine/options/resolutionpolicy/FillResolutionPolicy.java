// Stand-in for AndEngine: only what this app calls; draws nothing.
package org.andengine.engine.options.resolutionpolicy;

/** The camera is stretched over the whole view (the only policy here). */
public class FillResolutionPolicy {
}
