/*
 * Adds nothing to AlipayResponse except its own fixed serialization version.
 */
package com.alipay.api.response;

import com.alipay.api.AlipayResponse;

public class AirCardConfirmWithPolicyTestTestResponse extends AlipayResponse {

	private static final long serialVersionUID = 7376392183871697946L;

}
