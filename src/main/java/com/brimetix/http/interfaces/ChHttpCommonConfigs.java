/*
 * Supplies the body or query parameters, headers and header-keyed base URLs that
 * RequestInterceptor reads.
 */
package com.brimetix.http.interfaces;

import java.util.HashMap;

public interface ChHttpCommonConfigs {
    HashMap<String, String> getCommonParams();

    HashMap<String, String> getHeaderParams();

    HashMap<String, String> getBaseUrl();
}
