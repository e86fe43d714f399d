/*
 * FragmentStatePagerAdapter that serves instruction pages from a list filled by addFragment. Each
 * constructor fixes kind from the activity type it receives: 0 for the easypromo
 * InstrucoesActivity, 1 for the mobitsplaza one. addFragment reads the Instrucao at the given
 * position from that activity's instrucoes list and passes it as a fragment argument, building an
 * InstructionFragment for kind 0 or an InstrucoesFragment through the application's apiClient for
 * kind 1. getCount reports only what has been added, so fragments must be added before the pager
 * asks for them.
 */
package app.dialogs;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.backnav.ParkingHostContext;

import br.com.ralratro.mobitsplaza.InstrucoesActivity;
import br.com.ralratro.mobitsplaza.InstrucoesFragment;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import java.util.ArrayList;

public final class InstrucoesPagerAdapter extends FragmentStatePagerAdapter {
    public final int kind;
    public final ParkingHostContext host;
    public final ArrayList fragments = new ArrayList();

    public InstrucoesPagerAdapter(br.com.ralratro.easypromo.InstrucoesActivity activity, FragmentManager fm) {
        super(fm);
        this.kind = 0;
        this.host = activity;
    }

    public InstrucoesPagerAdapter(InstrucoesActivity activity, FragmentManager fm) {
        super(fm);
        this.kind = 1;
        this.host = activity;
    }

    @Override
    public final int getCount() {
        switch (this.kind) {
            case 0:
                return this.fragments.size();
            default:
                return this.fragments.size();
        }
    }

    @Override
    public final Fragment getItem(int position) {
        // Indexes the added list directly, so a position not yet added throws
        // IndexOutOfBoundsException.
        return (Fragment) this.fragments.get(position);
    }

    public final void addFragment(int position) {
        ArrayList fragmentList = this.fragments;
        int i = this.kind;
        ParkingHostContext host = this.host;
        switch (i) {
            case 0:
                InstructionFragment fragment = new InstructionFragment();
                Bundle args = new Bundle();
                // Uses the instrucao key that InstructionFragment.onCreate reads back.
                args.putParcelable("instrucao", (Parcelable) ((br.com.ralratro.easypromo.InstrucoesActivity) host).instrucoes.get(position));
                fragment.setArguments(args);
                fragmentList.add(fragment);
                return;
            default:
                InstrucoesFragment fragment2 = (InstrucoesFragment) RalratroPlazaApplication.apiClient.create(InstrucoesFragment.class);
                Bundle args2 = new Bundle();
                args2.putParcelable(InstrucoesFragment.INSTRUCAO, (Parcelable) ((InstrucoesActivity) host).instrucoes.get(position));
                fragment2.setArguments(args2);
                fragmentList.add(fragment2);
                return;
        }
    }
}
