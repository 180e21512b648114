/*
 * Empty class: a package-private no-argument constructor and no fields or methods.
 */
package com.sina.hongweibo.view;

class PlaceholderEr
{

    PlaceholderEr()
    {
    }
}
