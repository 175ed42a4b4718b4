/*
 * Adds nothing to AlipayResponse beyond its own fixed serialization version.
 */
package com.alipay.api.response;

import com.alipay.api.AlipayResponse;

public class AlipayMobileSecuinfosInformationReceiveResponse extends AlipayResponse {

	private static final long serialVersionUID = 1328189889565244945L;

}
