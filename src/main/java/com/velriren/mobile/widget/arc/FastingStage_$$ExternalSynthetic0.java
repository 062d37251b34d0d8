/*
 * Declares an empty public class with no fields or methods.
 */
package com.velriren.mobile.widget.arc;

public class FastingStage_$$ExternalSynthetic0 {
}
