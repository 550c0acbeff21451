/*
 * Has no fields or methods; an instance carries only its type.
 */
package com.zenterix.kidsmusic.events;

public class UpgradeEvent {
}
