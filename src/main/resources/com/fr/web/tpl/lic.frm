<?xml version="1.0" encoding="UTF-8"?>
<WorkBook>
<Report class="com.fr.report.WorkSheet" name="licence">
<CellElementList>
<C c="0" r="0"><O t="S">This server holds no valid licence: register it to use this page.</O></C>
</CellElementList>
</Report>
</WorkBook>
