/*
 * Empty final class whose private constructor prevents creating instances.
 */
package com.ralremex.tunneltnt.client;

public final class TunnelTNTDisguiseBlockEntityRenderer {
    private TunnelTNTDisguiseBlockEntityRenderer() {}
}
