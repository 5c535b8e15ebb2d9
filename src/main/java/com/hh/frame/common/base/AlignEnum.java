/*
 * Five alignment constants: three horizontal positions and two vertical ones.
 */
package com.hh.frame.common.base;

public enum AlignEnum
{
    LEFT,
    CENTER,
    RIGHT,
    TOP,
    BOTTOM;
}
