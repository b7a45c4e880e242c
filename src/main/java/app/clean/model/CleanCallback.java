package app.clean.model;

import app.base.BaseView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * View callbacks for loaded clean results: video items, paths and risk items.
 */
public interface CleanCallback extends BaseView {
    void onVideosLoaded(@NotNull ArrayList<RiskItem> results);
    void onPathsLoaded(@NotNull List<String> paths);
    void onRiskLoaded(@NotNull ArrayList<RiskItem> riskItems);
}
