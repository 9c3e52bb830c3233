<?xml version="1.0" encoding="UTF-8"?>
<?profile version="1.0.0"?>
<profile id="DashboardProfile" timestamp="1"/>
