/*
 * Empty class with no members; AppComponentsImpl creates one instance.
 */
package com.teltenex.client.appinfo;

public class Stub {
}
