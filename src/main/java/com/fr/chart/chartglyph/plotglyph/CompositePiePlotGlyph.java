/*
 * Lays out and draws a row of composite pie charts, one per category, in which each point whose
 * percent value is below smallPercent (apart from the last series) is moved out of the main pie
 * into a smaller secondary pie (subType 2) or a stacked bar (subType 3). The last series always
 * stays in the main pie and stands for the moved-out group. Its slice is rotated to face the
 * secondary figure on the right, and gray lead lines join its edges to the top and bottom of that
 * figure. layoutDataSeriesGlyph builds the lead lines into a list. getArc2D, getCenterPoint and
 * the angle and percent helpers decide each point's group, place and sweep, and draw paints the
 * inherited chart and then the stored lines. Percents are taken within a point's own group, so a
 * group with a positive total fills its whole pie or bar.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.ArcHighLightChart;
import com.fr.chart.condition.AttrContents;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.datapoint.DataPoint4Pie;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * class of composite pie plot
 */
public class CompositePiePlotGlyph extends PiePlotGlyph {


    private static final long serialVersionUID = 8976370546122236609L;

    public static final double SMALLPERCENT_LABEL_RADIUS_COEFFICIENT = 0.7;

    /**
     * Fraction of a category's width at which the secondary pie or bar is centred; the main pie
     * sits at 0.3 of the width, so with a category width of 200 the centres are 160 and 60 from
     * the category's left edge.
     */
    public static final double SUB_CENTER_COEFFICIENT = 0.8;

    //存放引导线
    private List list = new ArrayList();

    //subType: 饼饼(2)or柱饼(3)
    private int subType = 1;

    //小块绘制阈值
    protected double smallPercent = 0.05;

    /**
     * set subtype
     * @param subType 饼饼或者饼柱
     */
    public void setSubType(int subType) {
        // Only 2 (pie of pie) and 3 (bar of pie) give a composite layout; for any other value
        // getCenterPoint returns null and getLinePath builds no lead lines.
        this.subType = subType;
    }

    /**
     * get sub type
     * @return 获取子类型
     */
    public int getSubType() {
        return this.subType;
    }

    /**set sub small pie size
     * 
     * @param controlValue 阈值
     */
    public void setSmallPercent(double controlValue) {
        // Points whose percent value is below this threshold, except those of the last series, go
        // to the secondary figure; a value of 0 keeps every point in the main pie.
        this.smallPercent = controlValue;
    }

    /**
     * 绘制composite饼图
     * 
     * @param g 画笔所在的容器
     * @param n 重叠序号
     */
    public void draw(Graphics g, int n) {
        // The inherited chart is painted first so the lead lines lie on top of the slices.
        super.draw(g, n);
        Graphics2D g2D = (Graphics2D) g;
        Color color = g.getColor();
        // Lead-line paths are built in plot-local coordinates, so the graphics is shifted to the
        // bounds origin here and shifted back afterwards with its colour restored, leaving later
        // drawing unaffected.
        g2D.translate(getBounds().getX(), getBounds().getY());
        g2D.setColor(new Color(125, 125, 125));
        for (int i = 0; i < list.size(); i++) {
            GraphHelper.draw(g2D, (GeneralPath) list.get(i), 1);
        }
        g2D.translate(-getBounds().getX(), -getBounds().getY());
        g2D.setColor(color);
    }

    /**
     * 布局所有categoryGlyph
     *
     * @param width 宽度
     */
    public void layoutDataSeriesGlyph(int width) {
        // The lead lines are rebuilt on every layout; clearing keeps paths from an earlier layout
        // from piling up.
        list.clear();
        for (int i = 0; i < this.getCategoryCount(); i++) {
            initLabelData(i, width);
            dealWithDataSeries(i, width);
            addHightChartWhenNotSeparate(i);
            // getLinePath reads the data points' shapes for this category, so it is called after
            // dealWithDataSeries; it gives null when the last series has no share of the main pie
            // or the subtype is neither 2 nor 3, and such nulls are skipped.
            GeneralPath gp = getLinePath(i);
            if (gp != null) {
                list.add(gp);
            }
        }
        //调整布局中的label
        dealLabelBoundsInOrder();
        //调整引导线
        dealLeadLineSeries();
    }

    @Override
    protected double deal4BestRad(double bestRad, int width) {
        // The pie radius is 90% of what the superclass would choose.
        return super.deal4BestRad(bestRad,width) * 0.9;
    }

    /**
     * 获取开始角度
     *
     * @param categoryIndex 当前元素
     * @param seriesIndex   类别值
     * @return 开始角度
     */
    protected double getSeriesStartAngle(int categoryIndex, int seriesIndex) {
        // The last series always counts as main, so it shares a pie with every large slice while
        // small slices form the other group.
        boolean isThisMainPie = isMainPie(seriesIndex, categoryIndex) || seriesIndex == this.getSeriesSize() - 1;
        double startAngle = getStartAngle(seriesIndex, categoryIndex);
        // The start angle is the group's base angle plus the sweeps of earlier series in the same
        // group, so the slices of each pie follow series order.
        for (int i = 0; i < seriesIndex; i++) {
            DataPoint4Pie dp = (DataPoint4Pie) getSeries(i).getDataPoint(categoryIndex);
            if (isThisMainPie) {
                if (dp.getPercentValue() >= smallPercent || i == this.getSeriesSize() - 1) {
                    startAngle += getPercent(i, categoryIndex) * 360;
                }
            } else {
                if (dp.getPercentValue() < smallPercent && i != this.getSeriesSize() - 1) {
                    startAngle += getPercent(i, categoryIndex) * 360;
                }
            }
        }
        return startAngle;
    }

    /**
     * 获得开始角度（总体的）
     *
     * @param seriesIndex   第N系列
     * @param categoryIndex 第M分类
     * @return 起始角度
     */
    protected double getStartAngle(int seriesIndex, int categoryIndex) {
        DataPoint4Pie dataPoint = (DataPoint4Pie) this.getSeries(seriesIndex).getDataPoint(categoryIndex);
        // Main pie base angle is the last series' share times 180: with a share of 0.2 the base is
        // 36 degrees, the earlier main slices sweep 288, and the last slice runs from 324 to 396,
        // centred on 0 degrees (three o'clock). Secondary points start from the inherited
        // startAngle.
        return (dataPoint.getPercentValue() >= smallPercent || seriesIndex == getSeriesSize() - 1) ? getPercent(this.getSeriesSize() - 1, categoryIndex) * 180 : this.getStartAngle();
    }

    /**
     * 获得数据点在所属饼中的占比
     *
     * @param seriesIndex   the series index
     * @param categoryIndex the category index
     * @return 占比
     */
    protected double getPercent(int seriesIndex, int categoryIndex) {
        // Example: main values 50, 30 and a last-series value of 20 total 100, giving that series
        // 0.2; a total of zero or less yields 0, so that group adds no sweep.
        double topDouble = getTotalValue(categoryIndex, isMainPie(seriesIndex, categoryIndex));
        return topDouble <= 0 ? 0 : (Math.abs(((DataPoint4Pie) this.getSeries(seriesIndex).getDataPoint(categoryIndex)).getValue())) / topDouble;
    }

    /**
     * 得到主小饼图部分的总数
     *
     * @param categoryIndex 值序列数组当前位置
     * @param isMain        true为主饼块,false为小块
     * @return 主小饼图部分的总数
     */
    protected double getTotalValue(int categoryIndex, boolean isMain) {
        // Absolute values are summed, so a negative value counts by its size; group membership
        // uses the same test as isMainPie.
        double totalValue = 0;

        int seriesCount = this.getSeriesSize();
        for (int i = 0; i < seriesCount; i++) {
            DataPoint4Pie dp = (DataPoint4Pie) getSeries(i).getDataPoint(categoryIndex);
            double percent = dp.getPercentValue();
            if (isMain) {
                if (percent >= smallPercent || i == this.getSeriesSize() - 1) {
                    totalValue = totalValue + Math.abs(dp.getValue());
                }
            } else {
                if (percent < smallPercent && i != this.getSeriesSize() - 1) {
                    totalValue = totalValue + Math.abs(dp.getValue());
                }
            }
        }
        return totalValue;
    }

    /**
     * 获得切换半径
     *
     * @param categoryIndex 当前元素
     * @param seriesIndex   系列序号
     * @return 半径值
     */
    protected double changeRadius(int categoryIndex, int seriesIndex) {
        //composite plot把主圆和副圆的区别在半径上体现
        return isMainPie(seriesIndex, categoryIndex) ? radius * 1.3 : radius * 0.7;

    }


    /**
     * 如果切分的圆形（副圆）没有开，则高亮之
     * @param categoryIndex categoryIndex
     */
    protected void addHightChartWhenNotSeparate(int categoryIndex) {
        // The last series is always in the main pie, so this is the main pie's centre; a
        // null-valued last point gives null and no highlight is added.
        Point2D centerPoint = this.getCenterPoint(this.getSeriesSize() - 1, categoryIndex);
        if (centerPoint == null) {
            return;
        }
        Rectangle2D rect = this.getBounds();
        double categoryWidth = rect.getWidth() / this.getCategoryCount();
        double centerX = centerPoint.getX();
        // Same x as the secondary centre in getCenterPoint.
        double categoryStop = categoryIndex * categoryWidth + categoryWidth * SUB_CENTER_COEFFICIENT;

        if (this.isHighChart()) {
            switch (getSubType()) {
                // Pie of pie gets outlines around both the main pie (full radius) and the
                // secondary pie (half radius, hence diameter radius); bar of pie outlines only the
                // main pie.
                case 2: //饼饼组合
                    //小的圆仍旧加一个
                    this.addHighLightChart(new ArcHighLightChart(new Arc2D.Double(centerX - this.radius, rect.getHeight() / 2.0d - this.radius, this.radius * 2, this.radius * 2, 0, 360, Arc2D.OPEN)));
                    this.addHighLightChart(new ArcHighLightChart(new Arc2D.Double(categoryStop - this.radius / 2.0d, rect.getHeight() / 2.0d - this.radius / 2.0d, this.radius, this.radius, 0, 360, Arc2D.OPEN)));

                    break;
                case 3:
                    //高亮
                    this.addHighLightChart(new ArcHighLightChart(new Arc2D.Double(centerX - this.radius, rect.getHeight() / 2.0d - this.radius, this.radius * 2, this.radius * 2, 0, 360, Arc2D.OPEN)));

                    break;
            }
        }

    }

    /**
     * 构造引导路径
     * @return 路径
     * @param i i
     */
    protected GeneralPath getLinePath(int i) {
        // A lead line is built only when the last series has a positive share of the main pie,
        // since that slice is what the lines connect from.
        if (getSubType() == 2 && getPercent(getSeriesSize() - 1, i) > 0) { //饼饼的画法
            return getLinePath4PieSub(i);
        } else if (getSubType() == 3 && getPercent(getSeriesSize() - 1, i) > 0) { //柱饼的画法
            return getLinePath4BarSub(i);
        }
        return null;
    }

    /**
     * 获得composite图的子图中心点
     *
     * @param seriesIndex   系列序号
     * @param categoryIndex 分类序号
     * @return 中心点坐标
     */
    protected Point2D getCenterPoint(int seriesIndex, int categoryIndex) {
        DataPoint4Pie dp = (DataPoint4Pie) getSeries(seriesIndex).getDataPoint(categoryIndex);
        // A null-valued point has no centre; callers such as addHightChartWhenNotSeparate test for
        // null.
        if (dp.isValueIsNull()) {
            return null;
        }
        Point2D rect = new Point2D.Double();
        // Coordinates are relative to the plot bounds, with both pies centred at half the plot
        // height.
        double categoryWidth = this.getBounds().getWidth() / getCategoryCount();
        if (getSubType() == 2 || getSubType() == 3) {
            if (dp.getPercentValue() < smallPercent && seriesIndex != getSeriesSize() - 1) {
                //小块放在副图的位置
                rect.setLocation(categoryIndex * categoryWidth + categoryWidth * SUB_CENTER_COEFFICIENT, this.getBounds().getHeight() / 2.0);
            } else {
                //将主要的类别分作两块，把大小两块饼的横坐标差作为2*r
                rect.setLocation(categoryIndex * categoryWidth + categoryWidth * 0.3, this.getBounds().getHeight() / 2.0);
            }
        } else {
            rect = null;
        }
        return rect;
    }

    /**
     * 判断是否是外置label
     *
     * @param seriesIndex 第n在系列
     * @param categoryIndex 第n个分类
     * @return 是否是外置label
     */
    protected boolean isOutsideLabel(int seriesIndex, int categoryIndex) {
        AttrContents attrContents = (AttrContents) this.getConditionCollection().getDataSeriesCondition(AttrContents.class,
                getSeries(seriesIndex).getDataPoint(categoryIndex), null);
        // The label goes outside when the position code is 6 or a guide line is shown, and only
        // for main-pie points; secondary points never get outside labels.
        return (attrContents.getPosition() == 6 || attrContents.isShowGuidLine()) && isMainPie(seriesIndex, categoryIndex);
    }

    /**
     * 覆盖了clip的写法
     * @param dp 数据点
     * @return 图形
     */
    protected Shape getArc2D(DataPoint dp) {
        int seriesIndex = dp.getSeriesIndex();
        int categoryIndex = dp.getCategoryIndex();
        // Accumulated angles can pass 360 (the last slice above ends at 396), so the start is
        // reduced into 0 to 359.
        double startAngle = getSeriesStartAngle(categoryIndex, seriesIndex) % 360;
        Point2D cent = getCenterPoint(seriesIndex, categoryIndex);
        // Secondary points use half the radius; subType 3 draws them as bar segments, and any
        // other subtype gives no shape.
        if (dp.getPercentValue() < smallPercent && seriesIndex != getSeriesSize() - 1) {
            if (getSubType() == 2) {
                return getDataPointShape(cent, startAngle, radius / 2.0d, seriesIndex, categoryIndex);
            } else if (getSubType() == 3) {
                return get4PieBar(seriesIndex, categoryIndex, cent, radius / 2.0d);
            } else {
                return null;
            }
        } else {
            return getDataPointShape(cent, startAngle, radius, seriesIndex, categoryIndex);
        }
    }

    /**
     * pie bar
     * @param seriesIndex 第n个系列
     * @param categoryIndex 第m个分类
     * @param cent 中心点
     * @param r 半径
     * @return 矩形区域
     */
    private Rectangle2D get4PieBar(int seriesIndex, int categoryIndex, Point2D cent, double r) {
        double top = 0;
        boolean thisMain = isMainPie(seriesIndex, categoryIndex);
        // top is the summed share of earlier series in the same group, so segments stack downward
        // in series order.
        for (int i = 0; i < seriesIndex; i++) {
            if (thisMain == isMainPie(i, categoryIndex)) {
                top += getPercent(i, categoryIndex);
            }
        }
        double bottom = getPercent(seriesIndex, categoryIndex);
        // Bar is r wide and 2r tall centred on cent. Example: r 20, centre y 100, top 0.25, share
        // 0.5 gives y = 100 - 20 + 0.25 * 40 = 90 and height 20.
        return new Rectangle2D.Double(cent.getX() - r / 2.0d, cent.getY() - r + top * 2.0d * r, r, 2.0d * r * bottom);
    }

    /**
     * pie bar
     *
     * @param categoryIndex 分类序号
     * @return 分类指向的路径
     */
    private GeneralPath getLinePath4BarSub(int categoryIndex) {
        GeneralPath linePath = new GeneralPath();
        double width = getBounds().getWidth() / getCategoryCount();
        double delta = getBounds().getHeight() / 2.0d;
        // Centre of the bar; as the bar is built with r = radius / 2, its left edge is at x -
        // radius / 4 and its top and bottom at y minus and plus radius / 2.
        Point2D point = new Point2D.Double(categoryIndex * width + width * SUB_CENTER_COEFFICIENT, delta);

        DataPoint4Pie dp = (DataPoint4Pie) this.getSeries(getSeriesSize() - 1).getDataPoint(categoryIndex);
        Arc2D arc = (Arc2D) dp.getShape();
        // point2 is the slice endpoint with the smaller screen y (the upper one) and point1 the
        // lower one.
        Point2D point2 = arc.getEndPoint().getY() > arc.getStartPoint().getY() ? arc.getStartPoint() : arc.getEndPoint();
        Point2D point1 = arc.getEndPoint().getY() > arc.getStartPoint().getY() ? arc.getEndPoint() : arc.getStartPoint();
        // When the slice sweeps 180 degrees or more its endpoints face away from the bar, so
        // tangent points toward the bar's top-left corner are used instead, mirrored across the
        // horizontal through the pie centre for the bottom line.
        if (arc.getAngleExtent() >= 180) {
            Point2D center = new Point2D.Double(arc.getCenterX(), arc.getCenterY());
            double rad = getAngle4Pie(center, new Point2D.Double(point.getX() - radius / 4.0d, point.getY() - radius / 2.0d));
            point2 = new Point2D.Double(center.getX() + Math.cos(rad) * radius, center.getY() - Math.sin(rad) * radius);
            point1 = new Point2D.Double(center.getX() + Math.cos(rad) * radius, center.getY() + Math.sin(rad) * radius);
        }
        if (point != null) {
            // Upper line runs from the bar's top-left corner to the slice's upper edge; the second
            // runs from the lower edge to the bottom-left corner.
            linePath.moveTo((float) (point.getX() - radius / 4.0d), (float) (point.getY() - radius / 2.0d));
            linePath.lineTo((float) point2.getX(), (float) point2.getY());
        }
        if (point != null) {
            linePath.moveTo((float) point1.getX(), (float) point1.getY());
            linePath.lineTo((float) (point.getX() - radius / 4.0d), (float) (point.getY() + radius / 2.0d));
        }
        return linePath;
    }

    /**
     * pie pie
     * @param categoryIndex 分类序号
     * @return 分类指向的路径
     */
    private GeneralPath getLinePath4PieSub(int categoryIndex) {
        GeneralPath linePath = new GeneralPath();
        DataPoint4Pie dp = (DataPoint4Pie) this.getSeries(getSeriesSize() - 1).getDataPoint(categoryIndex);
        Arc2D arc = (Arc2D) dp.getShape();
        Point2D point2 = arc.getEndPoint().getY() > arc.getStartPoint().getY() ? arc.getStartPoint() : arc.getEndPoint();
        Point2D point1 = arc.getEndPoint().getY() > arc.getStartPoint().getY() ? arc.getEndPoint() : arc.getStartPoint();
        //更改画线的方式，不画到圆心
        Point2D points = getPoint(categoryIndex, true);
        Point2D pointe = getPoint(categoryIndex, false);

        //如果有一个点交到了圆周，则把它投影到圆上
        if (arc.getAngleExtent() >= 180 && points != null && pointe != null) {
            Point2D center = new Point2D.Double(arc.getCenterX(), arc.getCenterY());
            // Unlike the bar case, the top and bottom tangent angles are computed separately from
            // their own target points.
            double rad = getAngle4Pie(center, points);
            point2 = new Point2D.Double(center.getX() + Math.cos(rad) * radius, center.getY() - Math.sin(rad) * radius);
            rad = getAngle4Pie(center, pointe);
            point1 = new Point2D.Double(center.getX() + Math.cos(rad) * radius, center.getY() + Math.sin(rad) * radius);
        }
        if (points != null) {
            linePath.moveTo((float) points.getX(), (float) points.getY());
            linePath.lineTo((float) point2.getX(), (float) point2.getY());
        }
        if (pointe != null) {
            linePath.moveTo((float) point1.getX(), (float) point1.getY());
            linePath.lineTo((float) pointe.getX(), (float) pointe.getY());
        }
        return linePath;
    }

    /**
     * 角度
     * @param center 中心点
     * @param p 点
     * @return 角度值
     */
    private double getAngle4Pie(Point2D center, Point2D p) {
        // Works on absolute distances, so the result is the angle above the horizontal through the
        // centre whichever side the point lies on; the point must be at least radius from the
        // centre for acos to be defined.
        double w = Math.abs(center.getX() - p.getX());
        double h = Math.abs(center.getY() - p.getY());
        double rad = Math.atan(h / w);
        // atan gives the point's angle and acos(radius / distance) the extra turn to the tangent.
        // Example: radius 30, w 40, h 30 gives distance 50, 0.6435 + 0.9273 = pi / 2, so the
        // tangent point is straight above the centre.
        return rad + Math.acos(radius * Math.sin(rad) / h);
    }

    /**
     * 获取点
     * @param i 第i个分类
     * @param topOrBottom 是否是上一点
     * @return 点
     */
    protected Point2D getPoint(int i, boolean topOrBottom) {
        Point2D point = null;
        int seriesCount = getSeriesSize();
        for (int j = 0; j < seriesCount; j++) {

            DataPoint4Pie dpTemp = (DataPoint4Pie) this.getSeries(j).getDataPoint(i);
            Arc2D arc = (Arc2D) dpTemp.getShape();
            // Only secondary-group points are scanned; their shapes are cast to Arc2D, so this
            // serves the pie-of-pie lines.
            if (dpTemp.getPercentValue() < smallPercent && j != getSeriesSize() - 1) {
                Rectangle2D rect = arc.getBounds2D();
                double y = rect.getY();
                if (!topOrBottom) {
                    y = rect.getY() + rect.getHeight();
                }
                double r = arc.getWidth() / 2;
                double centerY = arc.getCenterY();
                // The degree round trip cancels, leaving x = centerX + r * sqrt(1 - v * v) with v
                // clamped to -1..1. Example: r 20, centre y 100, y 88 gives v 0.6 and x = centerX
                // + 16.
                double x = arc.getCenterX() + r * Math.cos(Math.PI * (Math.asin(Math.max(-1.0d, Math.min(1.0d, (centerY - y) / r))) * 180.0d / Math.PI) / 180.0d);

                // Keeps the highest top (smallest y) or the lowest bottom across points; ties go
                // to the later series, and null is returned if no point qualifies.
                if (point == null || (topOrBottom && y <= point.getY()) || (!topOrBottom && y >= point.getY())) {
                    point = new Point2D.Double(x, y);
                }
            }
        }
        return point;
    }

    /**
     * 是否是主要的饼块
     *
     * @param j 在一个类别之中的Series
     * @param i 第N个类别
     * @return 是主要块返回true
     */
    protected boolean isMainPie(int j, int i) {
        // The last series is main whatever its share, so the main pie always holds the slice that
        // stands for the secondary group.
        return ((DataPoint4Pie) this.getSeries(j).getDataPoint(i)).getPercentValue() >= smallPercent || j == getSeriesSize() - 1;
    }

    /**
     * toJSONObject
     * @return JSON图形
     * @throws JSONException JSON图形异常
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();
        // startAngle and isSeparateOut are inherited fields, written alongside this class's
        // subType and threshold.
        jo.put("startAngle", startAngle);
        jo.put("isSeparateOut", isSeparateOut);
        jo.put("subType", subType);
        jo.put("smallPercent", smallPercent);
        return jo;
    }

    /**
     * 得到具体的PlotGlyph类型
     *
     * @return PlotGlyph类型
     */
    public String getPlotGlyphType() {
        // Fixed type name used to identify this glyph.
        return "CompositePiePlotGlyph";
    }
}
