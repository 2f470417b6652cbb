/*
 * Hytale server stand-in: how a mounted entity follows its mount.
 */
package com.hypixel.hytale.protocol;

public enum MountController {
    Minecart
}
