/*
 * Lets the user manage a resume's list of certificate entries. It shows the entries in a list,
 * opens an edit screen for a tapped or new entry, and applies the edit screen's result back to the
 * list. The list `certs` is held by the adapter and changed in place, then redrawn with
 * notifyDataSetChanged. Every finish hands the whole list back to the caller as "bean". When no
 * entries come in, the editor opens straight away, and the screen closes if the list is still
 * empty after an edit or cancel.
 */
package com.valtador.app.activity.center.mycv.cert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.adapter.mycv.CertListAdapter;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.CertVo;
import com.valtador.app.helper.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CertListActivity extends BaseActivity {
    private ListView listView;
    private TextView addButton = null;

    /**
     * Shared with the adapter by reference, so changes made here appear after notifyDataSetChanged
     * without building a new adapter.
     */
    private List<CertVo> certs = new ArrayList<CertVo>();
    private CertListAdapter adapter = null;

    private String commonId = null;
    private String resumeId = null;

    @Override
    protected void initListener() {
        // These ids must be read before initData, which passes them to the adapter and to the
        // editor intent.
        commonId = getIntent().getStringExtra("commonId");
        resumeId = getIntent().getStringExtra("resumeId");
    }

    @Override
    protected void initExtra() {
        // Relies on listView having been set by initView first.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CertItemEditActivity.class);
                // The position goes along so the editor can send it back as "index", and the
                // result then replaces that same entry.
                intent.putExtra("bean", (Serializable) certs.get(position));
                intent.putExtra("index", position);
                intent.putExtra("commonId", commonId);
                intent.putExtra("resumeId", resumeId);
                ((Activity) context).startActivityForResult(intent, 100);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CertItemEditActivity.class);
                intent.putExtra("commonId", commonId);
                intent.putExtra("resumeId", resumeId);
                // No index is sent, so the returned index falls to the default -1 and the result
                // is appended.
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.education_list_lv);
        addButton = (TextView) findViewById(R.id.add_education_tv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == CertItemEditActivity.RESULT_OK) {
            CertVo cert = (CertVo) data.getSerializableExtra("bean");
            int index = data.getIntExtra("index", -1);
            if (cert != null) {
                // Index -1 means a new entry, while an in-range index replaces that entry in
                // place.
                if (index == -1) {
                    certs.add(cert);
                } else if (index > -1 && index < certs.size()) {
                    certs.remove(index);
                    certs.add(index, cert);
                    if (certs.size() == 0) {
                        finish();
                        return;
                    }
                }
            } else {
                // A null bean means the entry was deleted. For example, with three entries and
                // index 1, the second entry is removed, two remain, and the list refreshes.
                if (index > -1 && index < certs.size()) {
                    certs.remove(index);
                }
                // Once the last entry is gone, the screen closes and returns the empty list.
                if (certs.size() == 0) {
                    finish();
                    return;
                }
            }
            adapter.notifyDataSetChanged();
        } else if (requestCode == 100 && resultCode == CertItemEditActivity.RESULT_CANCELED) {
            // A cancel with nothing listed closes this screen, for example after backing out of
            // the first editor opened by initData.
            if (certs.size() == 0) {
                finish();
            }
        }
    }

    @Override
    protected void initData() {
        this.setTitleText("证书");
        this.setBackIcon(R.drawable.z_sel_titlebar_back_150);

        adapter = new CertListAdapter(this, certs, true, commonId, resumeId);
        listView.setAdapter(adapter);

        addButton.setText("添加证书");

        List<CertVo> requires = (List<CertVo>) getIntent().getSerializableExtra("bean");

        if (requires != null && requires.size() > 0) {
            certs.clear();
            certs.addAll(requires);
            adapter.notifyDataSetChanged();
        } else {
            // With no incoming entries, the editor opens at once to create the first one.
            Intent intent = new Intent(context, CertItemEditActivity.class);
            intent.putExtra("commonId", commonId);
            intent.putExtra("resumeId", resumeId);
            startActivityForResult(intent, 100);
        }


    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Runs on every exit, so the caller gets the current list with RESULT_OK, even after back
        // or cancel.
        intent.putExtra("bean", (Serializable) certs);
        setResult(Activity.RESULT_OK, intent);

        ToastUtil.logDebug(" success");
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gernal_edu_list);
    }
}
