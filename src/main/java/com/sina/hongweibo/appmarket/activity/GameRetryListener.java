/*
 * Click handler for the game list's empty view; each click asks the fragment to load page 1 again.
 */
package com.sina.hongweibo.appmarket.activity;

import android.view.View;

class GameRetryListener implements View.OnClickListener {
    final GameFragment gameFragment;

    GameRetryListener(GameFragment gamefragment) {
        super();
        this.gameFragment = gamefragment;
    }

    @Override
    public void onClick(View view) {
        GameFragment.startLoad(gameFragment, 1);
    }
}
