/*
 * Empty class with no fields or methods and no state.
 */
package com.sina.hongweibo.view;

class EmptyHolder5 {
    
}
