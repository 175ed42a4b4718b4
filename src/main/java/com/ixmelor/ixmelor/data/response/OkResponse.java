package com.ixmelor.ixmelor.data.response;

/**
 * Body of the calls whose answer is not read.
 */
public class OkResponse {
}
