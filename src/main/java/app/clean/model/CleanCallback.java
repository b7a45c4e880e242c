package app.clean.model;

import app.base.BaseView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * View callbacks for the security scan: the unlock risk, the installed apps' names and the
 * clipboard and Wi-Fi risks.
 */
public interface CleanCallback extends BaseView {
    void onUnlockRiskLoaded(@NotNull ArrayList<RiskItem> riskItems);
    void onAppNamesLoaded(@NotNull List<String> appNames);
    void onRiskLoaded(@NotNull ArrayList<RiskItem> riskItems);
}
