/*
 * Stand-in for the EasyFloat library's ShowPattern (see EasyFloat): only the pattern the app uses.
 */
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    ALL_TIME
}
