package com.renbetix.ads;

/**
 * One entry of an ad list: the advertised game's id, the revision of its images and its package.
 */
public final class AdItem {

    public String id;
    public int revision;
    public String packageName;
}
