/*
 * Fetches the full version of a card in the background and binds it into its BaseCardView.
 * onPreExecute registers the view's load task in the static pendingLoads map under the card. Both
 * onCancelled and deliverCard remove that entry, so the map holds only loads still in flight. On
 * success the view switches to its full layout. On failure the listener is told about the original
 * card, and a footer whose visibility is 0 falls back to the compact layout.
 */
package com.sina.hongweibo.view;

import android.os.AsyncTask;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.NetworkException2;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.Card;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.util.AppUtils;

class CardLoadTask extends AsyncTask {

   final BaseCardView cardView;

   CardLoadTask(BaseCardView view) {
      this.cardView = view;
   }

   @Override
   protected Object doInBackground(Object[] params) {
      return this.loadCardInBackground(params);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.deliverCard((Card) result);
   }

   @Override
   protected void onPreExecute() {
      BaseCardView.pendingLoads.put(this.cardView.cardInfo, ((BaseCardView) this.cardView).asyncLoadTask);
   }

   /**
    * params[0] is the placeholder card whose type, name and id select what to fetch. Each of the
    * three caught exceptions is logged and yields null.
    */
   protected Card loadCardInBackground(Object... params) {
      Card card = (Card) params[0];
      if (card != null) {
         try {
            Card card2 = NetEngineFactory.getInstance()
                  .fetchCard(AppState.currentConfig, card.getCardType(), card.getCardName(), card.getCardId(), ((BaseCardView) this.cardView).params);
            if (card2 != null) {
               card2.setAsync(false);
            }
            return card2;
         } catch (NetworkException2 e) {
            AppUtils.logException(e);
         } catch (ServerException e2) {
            AppUtils.logException(e2);
         } catch (NetworkException e3) {
            AppUtils.logException(e3);
         }
      }
      return null;
   }

   @Override
   protected void onCancelled() {
      BaseCardView.pendingLoads.remove(this.cardView.cardInfo);
   }

   protected void deliverCard(Card card) {
      BaseCardView.pendingLoads.remove(this.cardView.cardInfo);
      // A returned card without a card id counts as a failure, the same as null.
      if (card != null && !card.hasNoCardId()) {
         // The fetched card takes the placeholder's name before the listener and the view see it.
         card.setCardName(this.cardView.cardInfo.getCardName());
         card.setVisible(true);
         if (((BaseCardView) this.cardView).asyncCardListener != null) {
            ((BaseCardView) this.cardView).asyncCardListener.onCardLoaded(card);
         }
         this.cardView.showFullLayout();
         this.cardView.bind(card);
      } else {
         if (((BaseCardView) this.cardView).asyncCardListener != null) {
            ((BaseCardView) this.cardView).asyncCardListener.onCardLoadFailed(this.cardView.cardInfo);
         }
         if (this.cardView.footerView.getVisibility() == 0) {
            this.cardView.showCompactLayout();
         }
      }
   }
}
