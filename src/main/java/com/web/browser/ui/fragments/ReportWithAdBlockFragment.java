/*
 * Report form that adds a page-link option and an ad-blocker flag to the base report's parameters.
 * It injects an AdBlocker in onCreate. In onActivityCreated it updates the description and the
 * link row whenever a reason is chosen, and fills the link field from the "report_link" argument.
 * buildParams takes the base parameters, sets or removes the URL according to the link row's
 * state, and then records whether the ad blocker blocks that URL.
 */
package com.web.browser.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import butterknife.BindView;

import com.web.browser.App;
import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.ReportParamKey;
import com.web.browser.ui.adapters.BaseLabelArrayAdapter;
import com.web.browser.ui.adapters.SimpleOnItemSelectedListener;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.ReportReasonItem;

import iron.web.jalepano.browser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ReportWithAdBlockFragment extends BaseReportFragment {

    public static ReportWithAdBlockFragment newInstance() {
        return new ReportWithAdBlockFragment();
    }

    @Inject
    protected AdBlocker adBlocker;

    /**
     * Row holding the link checkbox; it is shown only for the ad blocking reason when a link was
     * passed in.
     */
    @BindView(R.id.report_link_container)
    View linkContainer;
    @BindView(R.id.report_link_check)
    CheckBox checkBoxLink;

    /**
     * Set only from the "report_link" argument and null otherwise, which keeps the link row hidden
     * for every reason.
     */
    private String reportLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().appComponent.inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        reasonSpinner.setOnItemSelectedListener(new SimpleOnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The casts expect the spinner's adapter to hold BaseAdapterLabelItem entries
                // whose data is a ReportReasonItem, as createReasonItems builds them.
                BaseLabelArrayAdapter adapter = (BaseLabelArrayAdapter) parent.getAdapter();
                BaseAdapterLabelItem item = (BaseAdapterLabelItem) adapter.getItems().get(position);

                description.setText(((ReportReasonItem) item.data).description);

                // The link option is only offered for ad blocking problems with a known page
                if (getString(R.string.adblock_problem).equalsIgnoreCase(item.label.toString())
                        && !TextUtils.isEmpty(reportLink)) {
                    // The label is compared, ignoring case, with the same string resource that
                    // createReasonItems uses for that reason, so translated labels still match.
                    linkContainer.setVisibility(View.VISIBLE);
                } else {
                    linkContainer.setVisibility(View.GONE);
                }
            }
        });

        // With no "report_link" argument, the link field and the checkbox keep their layout
        // defaults.
        if (getArguments() != null && getArguments().containsKey("report_link")) {
            reportLink = getArguments().getString("report_link");

            link.setText(reportLink);
            // Pre-checked, so a form left untouched reports the link that was passed in.
            checkBoxLink.setChecked(true);
        }
    }

    @Override
    protected final List<BaseAdapterLabelItem<ReportReasonItem>> createReasonItems() {
        // Four reasons in display order; each pairs a visible label with a tag string and a
        // description string.
        List<BaseAdapterLabelItem<ReportReasonItem>> items = new ArrayList<>();

        items.add(new BaseAdapterLabelItem<>(
                getString(R.string.bug_report),
                new ReportReasonItem(
                        getString(R.string.bug_report_tag),
                        getString(R.string.bug_report_description)
                )));

        items.add(new BaseAdapterLabelItem<>(
                getString(R.string.feature_request),
                new ReportReasonItem(
                        getString(R.string.feature_request_tag),
                        getString(R.string.feature_request_description)
                )));

        items.add(new BaseAdapterLabelItem<>(
                getString(R.string.adblock_problem),
                new ReportReasonItem(
                        getString(R.string.adblock_problem_tag),
                        getString(R.string.adblock_problem_description)
                )));

        items.add(new BaseAdapterLabelItem<>(
                getString(R.string.other),
                new ReportReasonItem(
                        getString(R.string.other_tag),
                        getString(R.string.other_description)
                )));

        return items;
    }

    @Override
    protected final Map<String, String> buildParams() {
        Map<String, String> params = super.buildParams();
        // A shown link row decides the reported link: the edited text when checked, none otherwise.
        if (linkContainer.getVisibility() == View.VISIBLE) {
            if (checkBoxLink.isChecked()) {
                params.put(ReportParamKey.URL.paramName, link.getText().toString());
            } else {
                params.remove(ReportParamKey.URL.paramName);
            }
        }

        // This local String hides the link view field, so from here on "link" means the URL value.
        String link = params.get(ReportParamKey.URL.paramName);
        if (!TextUtils.isEmpty(link)) {
            boolean blocked = adBlocker.isUrlBlocked(link);
            // "1" if the ad blocker would block the reported URL, "0" if not; when there is no URL
            // the key is left out.
            params.put(ReportParamKey.AD_BLOCKER_URL.paramName, blocked ? "1" : "0");
        }

        return params;
    }

}
