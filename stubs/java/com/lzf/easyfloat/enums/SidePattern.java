/*
 * Stand-in for the EasyFloat library's SidePattern (see EasyFloat): only the side the app uses.
 */
package com.lzf.easyfloat.enums;

public enum SidePattern {
    TOP
}
