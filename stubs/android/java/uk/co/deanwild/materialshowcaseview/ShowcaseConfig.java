// Stand-in for the MaterialShowcaseView library, which no registry here serves: a showcase sequence's settings.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {

    public boolean renderOverNavigationBar;

    public void setRenderOverNavigationBar(boolean renderOverNavigationBar) {
        this.renderOverNavigationBar = renderOverNavigationBar;
    }
}
