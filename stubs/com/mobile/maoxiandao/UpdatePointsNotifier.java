/*
 * Stand-in for the ad and points-wall SDK's callback: how it answers a points request.
 */
package com.mobile.maoxiandao;

public interface UpdatePointsNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
