/*
 * Pages the user through an introduction in a ViewPager, keeping the title, the back key and the
 * previous/next menu items in step with the current page. The pager is set in onCreate before the
 * menu is built or invalidated, since those methods read its current item.
 */
package com.obbenor.cuddlr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.getspoonr.spoonr.R;

public class FUXActivity extends FragmentActivity {

	private ViewPager pager;
	private PagerAdapter pagerAdapter;
	

	@Override
	public void invalidateOptionsMenu(){
		// Sets the title for pages 0 to 4 before the menu is rebuilt. Any other index keeps the
		// previous title.
		switch(pager.getCurrentItem()){
		case 0:{
			setTitle(getString(R.string.fux_title0));
			break;
		}
		case 1:{
			setTitle(getString(R.string.fux_title1));
			break;
		}
		case 2:{
			setTitle(getString(R.string.fux_title2));
			break;
		}
		case 3:{
			setTitle(getString(R.string.fux_title3));
			break;
		}
		case 4:{
			setTitle(getString(R.string.fux_title4));
			break;
		}
		}
		super.invalidateOptionsMenu();
	}
	
	@Override
	public void onBackPressed() {
		// Back leaves the activity only from the first page. From any other page it moves one page
		// back.
		if(pager.getCurrentItem() == 0){
			super.onBackPressed();
		}else{
		pager.setCurrentItem(pager.getCurrentItem()-1);
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fux);
		pager = (ViewPager) findViewById(R.id.fux_pager);
		
		pagerAdapter = new FuxPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new FuxPageListener(this));
		setTitle(getString(R.string.fux_title0));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_fux, menu);
		// Previous is disabled on page 0. Next is labelled finish on the adapter's last page, for
		// example index 4 when there are 5 pages.
		menu.findItem(R.id.action_previous).setEnabled(pager.getCurrentItem()>0);
		
		MenuItem next = menu.add(Menu.NONE,R.id.action_next,Menu.NONE,pager.getCurrentItem() == pagerAdapter.getCount()-1? R.string.action_finish: R.string.action_next);
		next.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean handled = false;
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home: {
            android.support.v4.app.NavUtils.navigateUpTo(this, new Intent(this, MainActivity.class));
			handled = true;
			break;
		}
		case R.id.action_next:{
			// On page index 4, next goes up to MainActivity.
			if(pager.getCurrentItem() == 4){
                android.support.v4.app.NavUtils.navigateUpTo(this, new Intent(this, MainActivity.class));
			}
			pager.setCurrentItem(pager.getCurrentItem()+1);
			handled = true;
			break;
		}
		case R.id.action_previous:{
			pager.setCurrentItem(pager.getCurrentItem()-1);
			handled = true;
			break;
		}
		default:{
			
		}
		}
		// Items not matched above fall through to the default handling.
		if(!handled){
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
}
