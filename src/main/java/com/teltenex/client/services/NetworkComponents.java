/*
 * Gives access to the shared ApiClient, which AppComponentsImpl backs with HttpApiClient.
 */
package com.teltenex.client.services;

import com.teltenex.client.network.ApiClient;

public interface NetworkComponents {
    ApiClient getApiClient();
}
