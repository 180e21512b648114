/*
 * Feeds a list of Card objects to a list view, turning each card's type into a BaseCardView
 * subclass that is either built by reflection or reused from convertView. getItemViewType reads
 * the type and getCardClass maps it to a class. getView builds or reuses the view, applies
 * per-type setup and the shared settings, then binds the card. setCards and setCardsForUser
 * replace the list and the display settings together and notify observers, so both change in step.
 */
package com.sina.hongweibo.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.hongweibo.model.Card;
import com.sina.hongweibo.model.MblogCard;
import com.sina.hongweibo.model.UserInfo;

import java.lang.reflect.Constructor;
import java.util.List;

public class CardAdapter extends BaseAdapter {
	
	   private Context context;
	   private List cards;
	   private UserInfo userInfo;
	   private int readMode;
	   private boolean showComments;
	   private String params;
	   private CardLoadListener asyncListener;
	   private String sourceType;
	   private boolean showPortrait;

	   @Override
	   public Object getItem(int position) {
	      // Returns the view class for the position rather than the Card itself.
	      return this.getItemClass(position);
	   }

	   public CardAdapter(Context context) {
	      this.context = context;
	   }

	   public void setAsyncListener(CardLoadListener listener) {
	      this.asyncListener = listener;
	   }

	   public void setParams(String params) {
	      this.params = params;
	   }

	   public void setSourceType(String sourceType) {
	      this.sourceType = sourceType;
	   }

	   @Override
	   public int getCount() {
	      // A null list counts as empty.
	      return this.cards == null?0:this.cards.size();
	   }

	   public Class getItemClass(int position) {
	      return this.getCardClass(this.getItemViewType(position));
	   }

	   /**
	    * Card types 1 to 11 map to view classes. Any other type gives null, and getView then
	    * returns an empty placeholder view.
	    */
	   protected Class getCardClass(int cardType) {
	      Object cardClass = null;
	      switch(cardType) {
	      case 1:
	         cardClass = CardPageHeaderView.class;
	         break;
	      case 2:
	         cardClass = CardAppListView.class;
	         break;
	      case 3:
	         cardClass = CardPicItemView.class;
	         break;
	      case 4:
	         cardClass = CardCouponItemView.class;
	         break;
	      case 5:
	         cardClass = CardInputView.class;
	         break;
	      case 6:
	         cardClass = CardButtonView.class;
	         break;
	      case 7:
	         cardClass = CardPlainTextView.class;
	         break;
	      case 8:
	         cardClass = CardProductItemView.class;
	         break;
	      case 9:
	         cardClass = CardMblogView.class;
	         break;
	      case 10:
	         cardClass = CardUserView.class;
	         break;
	      case 11:
	    	  cardClass = CardGroupView.class;
	      }

	      return (Class)cardClass;
	   }

	   @Override
	   public int getItemViewType(int position) {
	      // The raw card type doubles as the view type; position must lie within the list.
	      return ((Card)this.cards.get(position)).getCardType();
	   }

	   @Override
	   public long getItemId(int position) {
	      return (long)position;
	   }

	   @Override
	   public View getView(int position, View convertView, ViewGroup parent) {
		   Class cardClass = this.getItemClass(position);
		   BaseCardView cardView = null;
		   // Reuse needs an exact class match; a subclass or any other view is replaced by a new
		   // instance.
		   if(convertView != null && convertView.getClass().equals(cardClass)) {
			   cardView = (BaseCardView)convertView;
		   } else {
			   try {
				   // card views are created through their (Context) constructor
				   Constructor constructor = cardClass.getDeclaredConstructor(new Class[]{Context.class});
				   cardView = (BaseCardView)constructor.newInstance(new Object[]{this.context});
				   // The async listener is attached only to newly built views; reused ones keep
				   // the listener set when they were created.
				   cardView.setAsynCardListener(this.asyncListener);
			   } catch (Exception e) {
				   // Any reflection failure, such as a missing (Context) constructor, makes
				   // getView return an empty placeholder view.
				   return new View(this.context);
			   }
		   }

		   if(cardClass.equals(this.getCardClass(1))) {
			   cardView.setDividerVisible(false);
		   } else if(cardClass.equals(this.getCardClass(2))) {
			   CardAppListView appListView = (CardAppListView)cardView;
			   // Scroll optimization is switched on by a posted runnable, so it runs later from
			   // the view's message queue rather than inside getView.
			   appListView.post(new ScrollOptimizeTask(this, appListView));
			   cardView.setDividerVisible(false);
		   } else if(cardClass.equals(this.getCardClass(9))) {
			   CardConfig config = new CardConfig(true, this.readMode, this.showComments, showPortrait);
			   ((CardMblogView)cardView).setConfig(config);
			   Card card = (Card)this.cards.get(position);
			   if(card != null) {
				  // showType 1 gives type 0 and any other showType gives 1, e.g. showType 3 gives
				  // 1; the card is cast to MblogCard, so type 9 cards must be of that class.
				  int type = ((MblogCard)card).getShowType() != 1?1:0;
				   ((CardMblogView)cardView).setType(type);
			   }
		   } else if(cardClass.equals(this.getCardClass(5))) {
			   ((CardInputView)cardView).setUserInfo(this.userInfo);
		   } else if(cardClass.equals(this.getCardClass(11))) {
			  ((CardGroupView)cardView).setPortrait(showPortrait);
		   }

		   // These settings are applied on every call, to reused views too, before the card is
		   // bound.
		   cardView.setReadMode(this.readMode);
		   cardView.setParams(this.params);
		   cardView.setSourceType(this.sourceType);
		   cardView.bind((Card)this.cards.get(position));
		   return cardView;
	   }

	   public void setCards(List cards, int readMode, boolean showComments, boolean showPortrait) {
	      this.cards = cards;
	      this.readMode = readMode;
	      this.showComments = showComments;
		  this.showPortrait = showPortrait;
	      this.notifyDataSetChanged();
	   }

	   public void setCardsForUser(List cards, UserInfo userInfo, int readMode, boolean showComments, boolean showPortrait) {
	      // The user info is stored first because setCards notifies observers, which may call
	      // getView and hand it to input cards.
	      this.userInfo = userInfo;
	      this.setCards(cards, readMode, showComments, showPortrait);
	   }
}
