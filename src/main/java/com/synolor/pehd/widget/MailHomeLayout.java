/*
 * Arranges a mail screen's header, folder list, mail list and mail content panes for landscape or
 * portrait by swapping visibility and preset LayoutParams. The two-argument constructor builds
 * every preset from integer resources. onFinishInflate finds the child views and applies the
 * folder-visible layout for the current orientation, and changeLayoutParam switches layouts later
 * on request. headerDisplay sizes the search box, folder title, account bar and fold button, then
 * the two display methods set pane visibility, widths and the mail list background. In portrait,
 * the state of the PeMailListActivity instance can override this to show only the mail content.
 */
package com.synolor.pehd.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolor.pehd.R;
import com.synolor.pehd.activity.PeMailListActivity;

import unnamed.MailUtil;

public class MailHomeLayout extends LinearLayout {

    private TextView            tvHomeFolder;

    /**
     * Public so that code outside can reach the mail list pane; every display method resets its
     * visibility, width and background, so outside changes last only until the next layout switch.
     */
    public LinearLayout         mLlMailList;

    private LinearLayout        folderList;

    private LinearLayout        mailContent;

    private LinearLayout        accountBar;

    private Context             context;

    /**
     * Orientation read once in onFinishInflate to choose the first layout; nothing else reads it.
     */
    private int                 orientation;

    private TextView            contentLeftTitle;

    private TextView            contentTopTitle;

    private ImageView           backIcon;

    private RelativeLayout      searchLayout;

    private Button              foldButton;

    //***********LAND预定义模板*************************//
    private LayoutParams        searchLayoutLandParams;

    private LayoutParams        tvFolderLandParams;

    private LayoutParams        accountLandParams;

    private LayoutParams        foldButtonLandParams;

    // ***********PORTRIAL预定义模板***************************//
    private LayoutParams        searchLayoutPortParams;

    private LayoutParams        tvFolderPortParams;

    private LayoutParams        accountPortParams;

    private LayoutParams        foldButtonPortParams;

    private LayoutParams        searchLayoutPortNoFolderParams;

    private LayoutParams        tvFolderPortNoFolderParams;

    //************************LAND和PORTRIAL预定义模板***************************//
    private LayoutParams        mailListPortMinParams;

    /**
     * Each preset is a single shared object reused on every switch, so changing a field on it
     * affects every view it is later set on.
     */
    private LayoutParams        mailListLandMaxParams;

    private LayoutParams        mailListLandMinParams;

    private LayoutParams        folderListPortParams;

    private LayoutParams        fullWidthParams;

    private LayoutParams        mailListPortMaxParams;


    public MailHomeLayout(Context context) {
        super(context);
    }

    /**
     * XML inflation uses this constructor, and only this constructor stores context and builds the
     * presets that onFinishInflate and the display methods rely on.
     */
    public MailHomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        //***********LAND预定义模板*************************//
        searchLayoutLandParams = new LayoutParams(getResources().getInteger(R.integer.mail_searchlayout_width_landscape),
                getResources().getInteger(R.integer.mail_searchlayout_height_landscape));
        // Resource integers are passed straight in as sizes, so each one is taken as a raw pixel
        // count without density scaling.
        tvFolderLandParams = new LayoutParams(getResources().getInteger(R.integer.mail_tvfolder_width_landscape),
                LayoutParams.WRAP_CONTENT);
        accountLandParams = new LayoutParams(getResources().getInteger(R.integer.ll_account_width_landscape),
                getResources().getInteger(R.integer.ll_account_height_landscape));
        // The fold button gets a fixed 33-pixel width in landscape, while the portrait preset lets
        // it wrap its content.
        foldButtonLandParams = new LayoutParams(33, LayoutParams.WRAP_CONTENT);

        // ***********PORTRIAL预定义模板***************************//
        searchLayoutPortParams = new LayoutParams(getResources().getInteger(R.integer.mail_serchlayout_width_portrait),
                getResources().getInteger(R.integer.mail_serchlayout_height_portrait));
        tvFolderPortParams = new LayoutParams(getResources().getInteger(R.integer.mail_tvfolder_width_portrait),
                LayoutParams.WRAP_CONTENT);
        accountPortParams = new LayoutParams(getResources().getInteger(R.integer.ll_account_width_portrait),
                getResources().getInteger(R.integer.ll_account_height_portrait));
        foldButtonPortParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The no-folder widths and heights are used as they are, like the other presets.
        searchLayoutPortNoFolderParams = new LayoutParams(
                getResources().getInteger(R.integer.mail_serchlayout_width_portrait_no_folder),
                getResources().getInteger(R.integer.mail_serchlayout_height_portrait));
        // The no-folder presets replace the portrait search box and folder title params when only
        // the mail content is shown.
        tvFolderPortNoFolderParams = new LayoutParams(
                getResources().getInteger(R.integer.mail_tvfolder_width_portrait_no_folder),
                LayoutParams.WRAP_CONTENT);


        //************************LAND和PORTRIAL预定义模板***************************//
        mailListPortMinParams = new LayoutParams(
                getResources().getInteger(R.integer.mail_list_width_portrait_min),
                LayoutParams.MATCH_PARENT);
        mailListLandMaxParams = new LayoutParams(
                getResources().getInteger(R.integer.mail_list_width_max),
                LayoutParams.MATCH_PARENT);
        mailListLandMinParams = new LayoutParams(
                getResources().getInteger(R.integer.mail_list_width_min),
                LayoutParams.MATCH_PARENT);
        folderListPortParams = new LayoutParams(
                getResources().getInteger(R.integer.mail_folder_width_portrait),
                LayoutParams.MATCH_PARENT);
        // Fills the parent; portrait uses it for the mail list when the folder list is hidden.
        fullWidthParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mailListPortMaxParams = new LayoutParams(
                getResources().getInteger(R.integer.mail_list_width_portrait_max),
                LayoutParams.MATCH_PARENT);


        //**LAND 左侧边缘**//
        searchLayoutLandParams.leftMargin = getResources().getInteger(R.integer.mail_searchheight_leftmagzin_landscape);
        tvFolderLandParams.leftMargin = getResources().getInteger(R.integer.mail_tvfolder_leftmagzin_landscape);

        // Only the regular portrait search preset gets a left margin; the no-folder search preset
        // and both portrait folder-title presets keep none.
        searchLayoutPortParams.leftMargin = getResources().getInteger(R.integer.mail_serchlayout_leftmargin_portrait);

        accountLandParams.leftMargin = getResources().getInteger(R.integer.ll_account_leftmargin);
        // The account bar and fold button use one shared margin value in both orientations.
        accountPortParams.leftMargin = getResources().getInteger(R.integer.ll_account_leftmargin);

        foldButtonLandParams.leftMargin = getResources().getInteger(R.integer.btfolderlayout_leftmargin);
        foldButtonPortParams.leftMargin = getResources().getInteger(R.integer.btfolderlayout_leftmargin);
    }

    /**
     * when contentview layoutmode changed, switch the mailfolderlist and
     * maillist display mode
     * 
     * @param layoutMode changed mode
     * @param showFolder show or hide mail folder list
     */

    public void changeLayoutParam(int layoutMode, boolean showFolder) {
        // Header params are set first so the content-only branches below can overwrite the search
        // box and folder title with the no-folder presets; reversing the order would undo that
        // override.
        headerDisplay(layoutMode);
        switch (layoutMode) {
        case Configuration.ORIENTATION_LANDSCAPE:
            displayFolderAndMaillistLandScap(layoutMode, showFolder);
            break;

        case Configuration.ORIENTATION_PORTRAIT:
            // Content-only view: when the activity reports a clicked list item, the folder list,
            // mail list, titles, fold button and account bar are hidden, and only the content,
            // back icon and folder title show.
            if(PeMailListActivity.getInstance()!= null && PeMailListActivity.getInstance().isListItemClicked()){
                searchLayout.setLayoutParams(this.searchLayoutPortNoFolderParams);
                tvHomeFolder.setLayoutParams(this.tvFolderPortNoFolderParams);

                //folderlist hidden
                folderList.setVisibility(View.GONE);
                //list  hidden
                mLlMailList.setVisibility(View.GONE);
                //content
                mailContent.setVisibility(View.VISIBLE);

                backIcon.setVisibility(View.VISIBLE);

                //top and left title bar hidden
                contentLeftTitle.setVisibility(View.GONE);
                contentTopTitle.setVisibility(View.GONE);

                //foldbutton hidden
                foldButton.setVisibility(View.GONE);

                //accountbar hidden
                accountBar.setVisibility(View.GONE);
                tvHomeFolder.setVisibility(View.VISIBLE);
            }
            else if(PeMailListActivity.getInstance() != null && PeMailListActivity.getInstance().getFolderType() == 5 && PeMailListActivity.getInstance().getAllCount()==0){
                searchLayout.setLayoutParams(this.searchLayoutPortNoFolderParams);
                tvHomeFolder.setLayoutParams(this.tvFolderPortNoFolderParams);

                //folderlist hidden
                folderList.setVisibility(View.GONE);
                //list  hidden
                mLlMailList.setVisibility(View.GONE);
                //content
                mailContent.setVisibility(View.VISIBLE);

                backIcon.setVisibility(View.VISIBLE);

                //top and left title bar hidden
                contentLeftTitle.setVisibility(View.GONE);
                contentTopTitle.setVisibility(View.GONE);

                //foldbutton hidden
                foldButton.setVisibility(View.GONE);

                //accountbar hidden
                accountBar.setVisibility(View.GONE);
                tvHomeFolder.setVisibility(View.VISIBLE);
            } 
            else {
                // Otherwise the normal portrait layout applies, with the requested folder
                // visibility.
                displayFolderAndMaillistPortrial(layoutMode, showFolder);          }
            break;
        // Other orientation values change nothing, since headerDisplay ignores them as well.
        default:
            break;
        }
    }

    /**
     * Landscape keeps the mail content visible in both cases and changes only the folder list and
     * the mail list.
     */
    public void displayFolderAndMaillistLandScap(int layoutMode, boolean showFolder) {

        // Sets the header itself so the method also works when called directly, as onFinishInflate
        // does.
        headerDisplay(layoutMode);

        //backicon  hidden
        backIcon.setVisibility(View.GONE);

        //show foldbutton
        foldButton.setVisibility(View.VISIBLE);

        //accountbar show
        accountBar.setVisibility(View.VISIBLE);
        tvHomeFolder.setVisibility(View.VISIBLE);

        //left and top title bar show
        contentLeftTitle.setVisibility(View.VISIBLE);
        contentTopTitle.setVisibility(View.VISIBLE);
        //if need to show folder
        if (showFolder) {
            folderList.setVisibility(View.VISIBLE);
            mLlMailList.setVisibility(View.VISIBLE);
            mailContent.setVisibility(View.VISIBLE);

            // With folders shown, the folder list takes the mailListPortMinParams width and the
            // mail list narrows to mailListLandMinParams.
            folderList.setLayoutParams(mailListPortMinParams);
            mLlMailList.setLayoutParams(mailListLandMinParams);
            mLlMailList.setBackgroundResource(R.drawable.mail_list_bg);
        }
        //if hide folder
        else if (!showFolder) {
            folderList.setVisibility(View.GONE);
            mLlMailList.setVisibility(View.VISIBLE);
            mailContent.setVisibility(View.VISIBLE);

            // Without folders, the mail list widens to mailListLandMaxParams and switches to the
            // second background.
            mLlMailList.setLayoutParams(mailListLandMaxParams);
            mLlMailList.setBackgroundResource(R.drawable.mail_list_bg2);
        }

    }

    /**
     * Portrait always hides the mail content and the folder title; the content appears only
     * through the content-only branches of changeLayoutParam.
     */
    public void displayFolderAndMaillistPortrial(int layoutMode, boolean showFolder) {

        headerDisplay(layoutMode);
        
        //backicon  hidden
        backIcon.setVisibility(View.GONE);

        //show foldbutton
        foldButton.setVisibility(View.VISIBLE);

        //accountbar show
        accountBar.setVisibility(View.VISIBLE);
        tvHomeFolder.setVisibility(View.GONE);

        //if need to show folder
        if (showFolder) {
            folderList.setVisibility(View.VISIBLE);
            mLlMailList.setVisibility(View.VISIBLE);
            mailContent.setVisibility(View.GONE);

            // The folder list takes the portrait folder width, beside a mail list at the portrait
            // maximum width.
            folderList.setLayoutParams(folderListPortParams);
            mLlMailList.setLayoutParams(mailListPortMaxParams);
            mLlMailList.setBackgroundResource(R.drawable.mail_list_bg_portrait);
        }
        //if hide folder
        else if (!showFolder) {
            folderList.setVisibility(View.GONE);
            mLlMailList.setVisibility(View.VISIBLE);
            mailContent.setVisibility(View.GONE);

            // The mail list fills the whole width once the folder list is gone.
            mLlMailList.setLayoutParams(fullWidthParams);
            mLlMailList.setBackgroundResource(R.drawable.mail_list_bg2_portrait);
        }
    }

    /**
     * change header title bar layout
     * 
     * @param layoutMode - landscape or portrait
     */
    public void headerDisplay(int layoutMode) {
        // Header views take the preset for the given orientation; other values leave their current
        // params in place.
        switch (layoutMode) {
        case Configuration.ORIENTATION_LANDSCAPE:
            searchLayout.setLayoutParams(this.searchLayoutLandParams);
            tvHomeFolder.setLayoutParams(this.tvFolderLandParams);
            accountBar.setLayoutParams(this.accountLandParams);
            foldButton.setLayoutParams(this.foldButtonLandParams);
            break;

        case Configuration.ORIENTATION_PORTRAIT:
            searchLayout.setLayoutParams(searchLayoutPortParams);
            tvHomeFolder.setLayoutParams(this.tvFolderPortParams);
            accountBar.setLayoutParams(this.accountPortParams);
            foldButton.setLayoutParams(this.foldButtonPortParams);
            break;
        default:
            break;
        }
    }

    /**
     * Runs after the children are inflated; the view fields must be found here before any display
     * method runs, because each display method dereferences them.
     */
    @Override
    protected void onFinishInflate() {

        //获取所有的控件
        contentLeftTitle = (TextView) findViewById(R.id.mail_content_leftlayout);
        contentTopTitle = (TextView) findViewById(R.id.mail_content_toplayout);

        foldButton = (Button) findViewById(R.id.bt_home_fold);

        tvHomeFolder = (TextView) findViewById(R.id.tv_home_folder);
        folderList = (LinearLayout) this.findViewById(R.id.ll_home_folderlist);
        mLlMailList = (LinearLayout) this.findViewById(R.id.ll_home_maillist);
        accountBar = (LinearLayout) this.findViewById(R.id.ll_home_account);
        mailContent = (LinearLayout) this.findViewById(R.id.ll_home_mailcontent);

        backIcon = (ImageView)this.findViewById(R.id.portail_back_icon);

        searchLayout = (RelativeLayout) this.findViewById(R.id.search_layout);

        // the first run in circle must display mailfolder and maillist in
        // portrial and landscap mode respectively
        orientation = context.getResources().getConfiguration().orientation;

        // The first display always shows the folder list beside the mail list; any orientation
        // other than landscape uses the portrait layout.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            displayFolderAndMaillistLandScap(orientation, true);
        } else {
            displayFolderAndMaillistPortrial(orientation, true);
        }

    }

}
