/*
 * Declares an empty model class, without fields or methods.
 */
package com.caltetix.teemomaker.model;

public class Order {
}
