package com.garberio.advertiser.campaign;

/**
 * The campaign named in the referrer of every store link the house ads open.
 */
public final class CampaignInfo {

	public static String campaign = "houseads";
}
