/*
 * Turns the server's repayment-method list into local LoanMethod entries and tracks which one is
 * selected. setFromService fills the list and may pick a default. changeDefaultLoanMethod moves
 * both the checked flags and the selection to a given index. The class is Serializable so it can
 * be passed whole.
 */
package com.braveno.app.model;

import com.braveno.app.io.entities.LoanModel;
import com.braveno.app.io.entities.LoanModels;
import com.braveno.app.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoanMethodList implements Serializable {

    /**
     * One entry per server model, in server order.
     */
    private List<LoanMethod> loanMethodList; // 还款方式列表
    /**
     * Kept in step with the checked flag through setDefaultMethod; may be null.
     */
    private LoanMethod mChoicedLoanMethod; // 选中的还款方式

    public List<LoanMethod> getLoanMethodList() {
        return loanMethodList;
    }

    public void setLoanMethodList(List<LoanMethod> loanMethodList) {
        this.loanMethodList = loanMethodList;
    }

    /**
     * An empty or null server list returns early and leaves the old entries and selection in
     * place. loanModels itself must not be null.
     */
    public void setFromService(LoanModels loanModels) {
        List<LoanModel> loanModelList = loanModels.list;
        if (CollectionUtils.isEmpty(loanModelList)) {
            return;
        }
        if (loanMethodList == null) {
            loanMethodList = new ArrayList<>();
        } else {
            loanMethodList.clear();
        }
        for (int i = 0; i < loanModelList.size(); i++) {
            LoanMethod loanMethod = new LoanMethod();
            LoanModel loanModel = loanModelList.get(i);
            loanMethod.setDesc(loanModel.desc);
            loanMethod.setExpiryTime(loanModel.expiryTime);
            loanMethod.setInstalmentPeriods(loanModel.instalmentPeriods);
            loanMethod.setProductInterest(loanModel.productInterest);
            loanMethod.setRepayType(loanModel.repayType);
            loanMethod.setStatus(loanModel.status);
            loanMethod.setRepayTypeDesc(loanModel.repayTypeDesc);
            loanMethod.setRepaymentDate(loanModel.repaymentDate);
            // Only the first entry can become the default, and only when its status is 1.
            // Otherwise nothing is checked and the previous selection is kept.
            if (i == 0 && loanMethod.getStatus() == 1) {
                loanMethod.setChecked(true);
                setDefaultMethod(loanMethod);
            }
            loanMethodList.add(loanMethod);
        }
    }

    public LoanMethod getChoicedLoanMethod() {
        return mChoicedLoanMethod;
    }

    /**
     * Sets only the selection and does not touch any checked flags; changeDefaultLoanMethod
     * handles those.
     */
    public void setDefaultMethod(LoanMethod defaultMethod) {
        mChoicedLoanMethod = defaultMethod;
    }

    /**
     * targetPosition must be in 0..size-1 or get throws. Every entry is unchecked first so
     * exactly one stays checked. The target's status is not checked.
     */
    public void changeDefaultLoanMethod(int targetPosition) {
        if (CollectionUtils.isEmpty(loanMethodList)) {
            return;
        }
        for (int i = 0; i < loanMethodList.size(); i++) {
            loanMethodList.get(i).setChecked(false);
        }
        loanMethodList.get(targetPosition).setChecked(true);
        setDefaultMethod(loanMethodList.get(targetPosition));
    }
}
