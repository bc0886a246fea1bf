/*
 * Combines the manager, thread and network accessors that App.getComponents exposes.
 */
package com.teltenex.client.services;

public interface AppComponents extends ManagerProvider ,ThreadComponents,NetworkComponents{}
