/*
 * Provides the Surround SCM options page as a Swing panel with three tabs: general configuration
 * (the auto-save choice and prompt flags), text annotations and icon annotations. Each annotation
 * tab shows a sample file tree. load copies values from the SSCMNBSettings object into the
 * controls and builds the preview. store copies the controls back and then calls WriteSettings.
 * The annotation checkboxes do not wait for store: each change pushes the derived annotation mode
 * into the settings object at once and rebuilds the sample tree, whose renderer draws every leaf
 * through SSCMNBAnnotator. The constructor only builds components, so load has to run before the
 * panel shows stored values.
 */
package com.zenribex.surroundscm.netbeans.settings;

import com.zenribex.surroundscm.netbeans.SSCMNBAnnotator;
import com.zenribex.surroundscm.netbeans.SSCMNBFileStatus;

import java.awt.Image;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.LayoutStyle;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.openide.util.Utilities;

final class SSCMNBPanel extends javax.swing.JPanel implements Serializable {

    private final SSCMNBOptionsPanelController controller;
    /**
     * Fetched once when the panel is created. load reads from this object; store and the
     * annotation handlers write to it.
     */
    private SSCMNBSettings settings = SSCMNBSettings.getInstance();
    ArrayList children = new ArrayList();
    protected Collection ROOT;
    
 
    /**
     * Builds the controls only. Until load is called they keep their designer defaults: Always is
     * selected, the add, remove and rename prompts are checked, and every annotation box is clear.
     */
    SSCMNBPanel(SSCMNBOptionsPanelController controller) {        
        this.controller = controller;
        
        initComponents();        
    }
    
    
    // <editor-fold defaultstate="collapsed" desc="Auto Generated Components">
   
   
    private void initComponents() {

        // Every component is created first because the listeners, button groups and layouts below
        // refer to these fields.
        saveModifiedButtons = new javax.swing.ButtonGroup();
        readOnlyButtons = new javax.swing.ButtonGroup();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        configuration = new javax.swing.JPanel();
        saveModifiedSettings = new javax.swing.JPanel();
        jRadio_saveModAlways = new javax.swing.JRadioButton();
        jRadio_saveModNever = new javax.swing.JRadioButton();
        jRadio_savePrompt = new javax.swing.JRadioButton();
        jCheckBox_AddPrompt = new javax.swing.JCheckBox();
        jCheckBox_RemovePrompt = new javax.swing.JCheckBox();
        jCheckBox_RenamePrompt = new javax.swing.JCheckBox();
        jCheckBox_SilentCheckout = new javax.swing.JCheckBox();
        textAnnotate = new javax.swing.JPanel();
        textAnnotateAll = new javax.swing.JCheckBox();
        textAnnotateCO = new javax.swing.JCheckBox();
        textAnnotateLocal = new javax.swing.JCheckBox();
        jTree1 = new javax.swing.JTree();
        iconAnnotate = new javax.swing.JPanel();
        iconAnnotateAll = new javax.swing.JCheckBox();
        iconAnnotateCO = new javax.swing.JCheckBox();
        iconAnnotateLocal = new javax.swing.JCheckBox();
        iconAnnotateProject = new javax.swing.JCheckBox();
        jTree2 = new javax.swing.JTree();

        setBackground(java.awt.Color.white);

        jTabbedPane1.setBorder(javax.swing.BorderFactory.createTitledBorder("Surround SCM Settings"));

        saveModifiedSettings.setBorder(javax.swing.BorderFactory.createTitledBorder("Save modified files before Surround SCM actions"));

        // Putting the three save radio buttons in one ButtonGroup keeps at most one of them
        // selected. Always starts selected, so the group has a selection even before load runs.
        saveModifiedButtons.add(jRadio_saveModAlways);
        jRadio_saveModAlways.setSelected(true);
        jRadio_saveModAlways.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadio_saveModAlways.setText("Always");
        jRadio_saveModAlways.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jRadio_saveModAlways.getAccessibleContext().setAccessibleName("jRadio_saveModAlways");

        saveModifiedButtons.add(jRadio_saveModNever);
        jRadio_saveModNever.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadio_saveModNever.setText("Never");
        jRadio_saveModNever.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jRadio_saveModNever.getAccessibleContext().setAccessibleName("jRadio_saveModNever");

        saveModifiedButtons.add(jRadio_savePrompt);
        jRadio_savePrompt.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadio_savePrompt.setText("Prompt");
        jRadio_savePrompt.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jRadio_savePrompt.getAccessibleContext().setAccessibleName("jRadio_saveModPrompt");

        GroupLayout saveModifiedSettingsLayout = new GroupLayout(saveModifiedSettings);
        saveModifiedSettings.setLayout(saveModifiedSettingsLayout);
        // The radio buttons stack in one left-aligned column. The trailing container gap prefers
        // 337 pixels but may grow to Short.MAX_VALUE, so the titled box stretches with the tab.
        saveModifiedSettingsLayout.setHorizontalGroup(
            saveModifiedSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(saveModifiedSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(saveModifiedSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jRadio_saveModAlways)
                    .addComponent(jRadio_saveModNever)
                    .addComponent(jRadio_savePrompt))
                .addContainerGap(337, Short.MAX_VALUE))
        );
        saveModifiedSettingsLayout.setVerticalGroup(
            saveModifiedSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(saveModifiedSettingsLayout.createSequentialGroup()
                .addComponent(jRadio_saveModAlways)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadio_saveModNever)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadio_savePrompt))
        );

        // The three prompt boxes default to checked; load overwrites them from the settings.
        jCheckBox_AddPrompt.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(jCheckBox_AddPrompt, "Prompt to add files to Surround when added to a Netbeans project");
        jCheckBox_AddPrompt.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBox_AddPrompt.setMargin(new java.awt.Insets(0, 0, 0, 0));

        jCheckBox_RemovePrompt.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(jCheckBox_RemovePrompt, "Prompt to remove files from Surround when removed from a Netbeans project");
        jCheckBox_RemovePrompt.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBox_RemovePrompt.setMargin(new java.awt.Insets(0, 0, 0, 0));

        jCheckBox_RenamePrompt.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(jCheckBox_RenamePrompt, "Prompt to rename files in Surround when renamed in a Netbeans project");
        jCheckBox_RenamePrompt.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBox_RenamePrompt.setMargin(new java.awt.Insets(0, 0, 0, 0));

        // Silent checkout is the only configuration checkbox that starts unchecked.
        org.openide.awt.Mnemonics.setLocalizedText(jCheckBox_SilentCheckout, "Enable silent checkout (no prompt)");
        jCheckBox_SilentCheckout.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckBox_SilentCheckout.setMargin(new java.awt.Insets(0, 0, 0, 0));

        GroupLayout configurationLayout = new GroupLayout(configuration);
        configuration.setLayout(configurationLayout);
        // The prompt checkboxes sit in their own column, indented 10 pixels past the container
        // gap, while the save box spans the full width.
        configurationLayout.setHorizontalGroup(
            configurationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(configurationLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(configurationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(configurationLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(configurationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jCheckBox_RemovePrompt)
                            .addComponent(jCheckBox_AddPrompt)
                            .addComponent(jCheckBox_RenamePrompt)
                            .addComponent(jCheckBox_SilentCheckout)))
                    .addComponent(saveModifiedSettings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The save box is held at its preferred height. The bottom gap starts at 98 and can grow,
        // so extra height collects below the last checkbox.
        configurationLayout.setVerticalGroup(
            configurationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(configurationLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(saveModifiedSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBox_AddPrompt)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBox_RemovePrompt)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBox_RenamePrompt)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBox_SilentCheckout)
                .addContainerGap(98, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Configuration", configuration);

        textAnnotate.setBorder(javax.swing.BorderFactory.createTitledBorder("Text Annotations (Can be slow on large projects)"));

        textAnnotateAll.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        textAnnotateAll.setText("Annotate resources");
        textAnnotateAll.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // An ItemListener fires on every selection change, including changes that load makes
        // through setSelected. Loading settings therefore runs the same store-and-rebuild path as
        // a user click.
        textAnnotateAll.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                textAnnotateAllItemStateChanged(evt);
            }
        });

        textAnnotateCO.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        textAnnotateCO.setText("Include resource check out state");
        textAnnotateCO.setMargin(new java.awt.Insets(0, 0, 0, 0));
        textAnnotateCO.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                textAnnotateCOItemStateChanged(evt);
            }
        });

        textAnnotateLocal.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        textAnnotateLocal.setText("Include resource local status");
        textAnnotateLocal.setMargin(new java.awt.Insets(0, 0, 0, 0));
        textAnnotateLocal.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                textAnnotateLocalItemStateChanged(evt);
            }
        });

        // jTree1 is the preview for the text annotation tab; the black line border frames it.
        jTree1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        GroupLayout textAnnotateLayout = new GroupLayout(textAnnotate);
        textAnnotate.setLayout(textAnnotateLayout);
        textAnnotateLayout.setHorizontalGroup(
            textAnnotateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(textAnnotateLayout.createSequentialGroup()
                .addGroup(textAnnotateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(textAnnotateLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(jTree1, GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE))
                    .addGroup(textAnnotateLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(textAnnotateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(textAnnotateAll)
                            .addComponent(textAnnotateLocal)
                            .addComponent(textAnnotateCO))))
                .addContainerGap())
        );
        // The sequence is trailing-aligned and the gap above the tree may grow from 16 pixels.
        // Spare height therefore goes between the checkboxes and the tree, which keeps a fixed
        // height of 166 pixels.
        textAnnotateLayout.setVerticalGroup(
            textAnnotateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, textAnnotateLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(textAnnotateAll)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(textAnnotateCO)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(textAnnotateLocal)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 16, Short.MAX_VALUE)
                .addComponent(jTree1, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE))
        );

        jTabbedPane1.addTab("Text Annotations", textAnnotate);

        iconAnnotate.setBorder(javax.swing.BorderFactory.createTitledBorder("Icon Annotations (Can be slow on large projects)"));

        iconAnnotateAll.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        iconAnnotateAll.setText("Annotate resources");
        iconAnnotateAll.setMargin(new java.awt.Insets(0, 0, 0, 0));
        iconAnnotateAll.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                iconAnnotateAllItemStateChanged(evt);
            }
        });

        iconAnnotateCO.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        iconAnnotateCO.setText("Include resource check out state");
        iconAnnotateCO.setMargin(new java.awt.Insets(0, 0, 0, 0));
        iconAnnotateCO.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                iconAnnotateCOItemStateChanged(evt);
            }
        });

        iconAnnotateLocal.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        iconAnnotateLocal.setText("Include resource local status");
        iconAnnotateLocal.setMargin(new java.awt.Insets(0, 0, 0, 0));
        iconAnnotateLocal.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                iconAnnotateLocalItemStateChanged(evt);
            }
        });

        // The project checkbox sets only the project flag. The other three icon boxes feed the
        // icon annotation mode.
        iconAnnotateProject.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        iconAnnotateProject.setText("Annotate projects");
        iconAnnotateProject.setMargin(new java.awt.Insets(0, 0, 0, 0));
        iconAnnotateProject.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                iconAnnotateProjectItemStateChanged(evt);
            }
        });

        // buildTree gives jTree2 the same model as jTree1, so both tabs preview the same nodes.
        jTree2.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        GroupLayout iconAnnotateLayout = new GroupLayout(iconAnnotate);
        iconAnnotate.setLayout(iconAnnotateLayout);
        iconAnnotateLayout.setHorizontalGroup(
            iconAnnotateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(iconAnnotateLayout.createSequentialGroup()
                .addGroup(iconAnnotateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(iconAnnotateLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(jTree2, GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE))
                    .addGroup(iconAnnotateLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(iconAnnotateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(iconAnnotateLocal)
                            .addComponent(iconAnnotateCO)
                            .addComponent(iconAnnotateAll)
                            .addComponent(iconAnnotateProject))))
                .addContainerGap())
        );
        // Unlike the text tab, this sequence has no top container gap and puts the project
        // checkbox first. The tree may also stretch from 166 pixels up to Short.MAX_VALUE, so it
        // absorbs spare height.
        iconAnnotateLayout.setVerticalGroup(
            iconAnnotateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(iconAnnotateLayout.createSequentialGroup()
                .addComponent(iconAnnotateProject)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(iconAnnotateAll)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(iconAnnotateCO)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(iconAnnotateLocal)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTree2, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Icon Annotations", iconAnnotate);
        jTabbedPane1.getAccessibleContext().setAccessibleName("Text Annotations");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The tab pane fills the panel inside standard container gaps. It prefers 455 by 338
        // pixels and can grow without limit in both directions.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 455, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 338, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The flag is stored before the rebuild because the renderer reads isProjectIconAnnotate from
     * the settings each time it paints the root and folder nodes.
     */
    private void iconAnnotateProjectItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_iconAnnotateProjectItemStateChanged
        storeProjectIconAnnotation();
        buildTree();
    }//GEN-LAST:event_iconAnnotateProjectItemStateChanged

    /**
     * The checkout and local icon boxes share one body. It recomputes the combined icon mode from
     * all three icon boxes and then rebuilds the preview with the updated settings.
     */
    private void iconAnnotateLocalItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_iconAnnotateLocalItemStateChanged
        storeIconAnnotations();
        buildTree();
    }//GEN-LAST:event_iconAnnotateLocalItemStateChanged

    private void iconAnnotateCOItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_iconAnnotateCOItemStateChanged
        storeIconAnnotations();
        buildTree();
    }//GEN-LAST:event_iconAnnotateCOItemStateChanged

    /**
     * Mirrors the icon handlers for the text boxes: it recomputes the text mode from All, CO and
     * Local together and then rebuilds.
     */
    private void textAnnotateLocalItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_textAnnotateLocalItemStateChanged
        storeTextAnnotations();
        buildTree();
    }//GEN-LAST:event_textAnnotateLocalItemStateChanged

    private void textAnnotateCOItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_textAnnotateCOItemStateChanged
        storeTextAnnotations();
        buildTree();
    }//GEN-LAST:event_textAnnotateCOItemStateChanged

    /**
     * Disabling the two sub-options leaves their checked state unchanged, so checking All again
     * restores the earlier choice. While All is clear, storeIconAnnotations ignores the
     * sub-options and stores fileNoAnnotation.
     */
    private void iconAnnotateAllItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_iconAnnotateAllItemStateChanged
        if (iconAnnotateAll.isSelected()) {
            iconAnnotateCO.setEnabled(true);
            iconAnnotateLocal.setEnabled(true);
        } else {
            iconAnnotateCO.setEnabled(false);
            iconAnnotateLocal.setEnabled(false);
        }
        storeIconAnnotations();
        buildTree();
    }//GEN-LAST:event_iconAnnotateAllItemStateChanged

    /**
     * Uses the same gating as the icon tab. When All is cleared, the CO and Local boxes are greyed
     * out but keep their selection, and the stored text mode becomes fileNoAnnotation.
     */
    private void textAnnotateAllItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_textAnnotateAllItemStateChanged
        if (textAnnotateAll.isSelected()) {
            textAnnotateCO.setEnabled(true);
            textAnnotateLocal.setEnabled(true);
        } else {
            textAnnotateCO.setEnabled(false);
            textAnnotateLocal.setEnabled(false);
        }
        storeTextAnnotations();
        buildTree();
    }//GEN-LAST:event_textAnnotateAllItemStateChanged
    
    /**
     * Each branch below only selects or disables boxes and never clears one. The controls
     * therefore match the settings when they start from their constructor state. buildTree runs at
     * the end so the preview appears even when no listener fired.
     */
    void load() {
        jCheckBox_AddPrompt.setSelected(settings.isAddPrompt());
        
        jCheckBox_RemovePrompt.setSelected(settings.isRemovePrompt());
        jCheckBox_RenamePrompt.setSelected(settings.isRenamePrompt());
        jCheckBox_SilentCheckout.setSelected(settings.isSilentCheckout());
        
        SSCMNBSettings.e_autoSaveSettings autoSaveSetting = settings.getAutoSaveSetting();
        
        // Each enum constant selects its own radio button, and the ButtonGroup deselects the other
        // two.
        switch(autoSaveSetting)
        {
            case saveAlways:
                jRadio_saveModAlways.setSelected(true);
                break;
            case saveNever:
                jRadio_saveModNever.setSelected(true);
                break;
            case savePrompt:
                jRadio_savePrompt.setSelected(true);
                break;
        }
        
        SSCMNBSettings.e_fileAnnotations textAnnotation = settings.getTextAnnotations();
        
        // Each mode selects All plus the sub-boxes it implies, the reverse of
        // storeTextAnnotations. Because every setSelected fires the listener, the stored mode is
        // recomputed at each step. Starting from cleared boxes, fileCheckoutLocalStatus goes like
        // this: checking All stores fileStatus, checking CO stores fileCheckoutStatus, and
        // checking Local stores fileCheckoutLocalStatus, which matches the value read.
        switch (textAnnotation)
        {
            case fileStatus:
                textAnnotateAll.setSelected(true);
                break;
            case fileCheckoutStatus:
                textAnnotateAll.setSelected(true);
                textAnnotateCO.setSelected(true);
                break;
            case fileLocalStatus:
                textAnnotateAll.setSelected(true);
                textAnnotateLocal.setSelected(true);
                break;
            case fileCheckoutLocalStatus:
                textAnnotateAll.setSelected(true);
                textAnnotateCO.setSelected(true);
                textAnnotateLocal.setSelected(true);
                break;
            // No annotation leaves All clear and greys out the two dependent boxes. This is the
            // same state the All handler produces when All is unchecked.
            case fileNoAnnotation:
                textAnnotateCO.setEnabled(false);
                textAnnotateLocal.setEnabled(false);
                break;
        }
                
        SSCMNBSettings.e_fileAnnotations iconAnnotation = settings.getIconAnnotations();
        // Icon modes map onto the icon boxes exactly as text modes do above. The same step-by-step
        // recomputation happens through the icon listeners.
        switch (iconAnnotation)
        {
            case fileStatus:
                iconAnnotateAll.setSelected(true);
                break;
            case fileCheckoutStatus:
                iconAnnotateAll.setSelected(true);
                iconAnnotateCO.setSelected(true);
                break;
            case fileLocalStatus:
                iconAnnotateAll.setSelected(true);                
                iconAnnotateLocal.setSelected(true);
                break;
            case fileCheckoutLocalStatus:
                iconAnnotateAll.setSelected(true);                
                iconAnnotateCO.setSelected(true);
                iconAnnotateLocal.setSelected(true);  
                break;
            case fileNoAnnotation:
                iconAnnotateCO.setEnabled(false);
                iconAnnotateLocal.setEnabled(false);
        }
        
        // If this call changes the box's state, its listener stores the flag and rebuilds the tree
        // as well.
        iconAnnotateProject.setSelected((settings.isProjectIconAnnotate()));
                
        this.buildTree();   
    }
    
    /**
     * Derives one e_fileAnnotations value from three boxes. All clear gives fileNoAnnotation
     * whatever the others show. All alone gives fileStatus. All with CO gives fileCheckoutStatus,
     * All with Local gives fileLocalStatus, and All with both gives fileCheckoutLocalStatus. Only
     * the settings object is updated; WriteSettings is called by store.
     */
    private void storeTextAnnotations()
    {
        SSCMNBSettings.e_fileAnnotations fileAnnotation = SSCMNBSettings.e_fileAnnotations.fileNoAnnotation;
        
        if (textAnnotateAll.isSelected())
        {
            fileAnnotation = SSCMNBSettings.e_fileAnnotations.fileStatus;
            
            if (textAnnotateCO.isSelected())
            {
                fileAnnotation = SSCMNBSettings.e_fileAnnotations.fileCheckoutStatus;
                
                // Nesting this check lets CO plus Local upgrade fileCheckoutStatus to the combined
                // mode. The else-if below covers Local without CO.
                if (textAnnotateLocal.isSelected())
                {
                    fileAnnotation = SSCMNBSettings.e_fileAnnotations.fileCheckoutLocalStatus;
                }
            }         
            else if (textAnnotateLocal.isSelected())  
            {
                 fileAnnotation = SSCMNBSettings.e_fileAnnotations.fileLocalStatus;
            }
        }
        
        settings.setTextAnnotations(fileAnnotation);     
    }
    
    /**
     * Applies the same derivation as storeTextAnnotations to the icon boxes and passes the result
     * to setIconAnnotations. The project checkbox plays no part here.
     */
    private void storeIconAnnotations()
         {
        SSCMNBSettings.e_fileAnnotations iconAnnotation = SSCMNBSettings.e_fileAnnotations.fileNoAnnotation;
        
        if (iconAnnotateAll.isSelected())
        {
            iconAnnotation = SSCMNBSettings.e_fileAnnotations.fileStatus;
            
            if (iconAnnotateCO.isSelected())
            {
                iconAnnotation = SSCMNBSettings.e_fileAnnotations.fileCheckoutStatus;
                
                if (iconAnnotateLocal.isSelected())
                {
                    iconAnnotation = SSCMNBSettings.e_fileAnnotations.fileCheckoutLocalStatus;
                }
            }         
            else if (iconAnnotateLocal.isSelected())
            {
                 iconAnnotation = SSCMNBSettings.e_fileAnnotations.fileLocalStatus;
            }
        }
        
        settings.setIconAnnotations(iconAnnotation);
    }
    
    /**
     * Copies the project checkbox into the settings object. The project checkbox handler is the
     * only caller of this method.
     */
    private void storeProjectIconAnnotation()
    {
        settings.setProjectIconAnnotate(iconAnnotateProject.isSelected());
    }

    /**
     * Copies the configuration tab into the settings and recomputes both annotation modes from the
     * current boxes. WriteSettings is called last, after every setter here and after any values
     * the handlers stored earlier.
     */
    void store() {       
        settings.setAddPrompt(jCheckBox_AddPrompt.isSelected());
        
        settings.setRemovePrompt(jCheckBox_RemovePrompt.isSelected());
        settings.setRenamePrompt(jCheckBox_RenamePrompt.isSelected());
        settings.setSilentCheckout(jCheckBox_SilentCheckout.isSelected());
           
        // savePrompt is the fallback when no radio button reports selected. With all three buttons
        // in one group, one is normally selected; for example, Never selected yields saveNever.
        SSCMNBSettings.e_autoSaveSettings autoSaveSetting = SSCMNBSettings.e_autoSaveSettings.savePrompt;
        
        if (jRadio_saveModAlways.isSelected())
           autoSaveSetting = SSCMNBSettings.e_autoSaveSettings.saveAlways;
        else if (jRadio_saveModNever.isSelected())
           autoSaveSetting = SSCMNBSettings.e_autoSaveSettings.saveNever;
        else if (jRadio_savePrompt.isSelected())
           autoSaveSetting = SSCMNBSettings.e_autoSaveSettings.savePrompt;
                
        settings.setAutoSaveSetting(autoSaveSetting);
        
        storeTextAnnotations();
        storeIconAnnotations();
        
        settings.WriteSettings();      
    }

    /**
     * Runs store first and then rebuilds the preview, so the trees are built after the settings
     * have been updated.
     */
    void storeAndRefresh()
    {
        store();
        buildTree();
    }
    
    /**
     * No combination of controls is rejected.
     */
    boolean valid() {
        return true;
    }
    
     // Sample tree showing how the current annotation settings look
     public void buildTree() {
           // The root and folder carry status -1. The renderer recognizes them by their names,
           // "Project v1_0" and "Folder", so renaming these nodes here needs the same change in
           // MyRenderer.
           DefaultMutableTreeNode root = new DefaultMutableTreeNode(new SSCMNBFileStatus("Project v1_0", -1));
           DefaultMutableTreeNode folder = new DefaultMutableTreeNode(new SSCMNBFileStatus("Folder", -1));
           // File statuses are bit flags combined with |. For example, checkedout.java is
           // CONTROLLED | CHECKED_OUT, and the exclusive samples also add CHECKED_OUT_EXCLUSIVE.
           // Each leaf shows one flag combination passed to the annotator.
           int controlled = SSCMNBFileStatus.CONTROLLED;
           // This sample sits inside Folder, so Folder has a child and is drawn as a non-leaf. A
           // childless folder would go down the renderer's leaf path and be drawn as a file.
           folder.add(new DefaultMutableTreeNode(new SSCMNBFileStatus("checkedoutexclusive", controlled | SSCMNBFileStatus.CHECKED_OUT_EXCLUSIVE | SSCMNBFileStatus.CHECKED_OUT)));
           root.add(folder);
           root.add(new DefaultMutableTreeNode(new SSCMNBFileStatus("controlled.java", controlled)));
           root.add(new DefaultMutableTreeNode(new SSCMNBFileStatus("notcontrolled.java", 1)));
           root.add(new DefaultMutableTreeNode(new SSCMNBFileStatus("checkedout.java", controlled | SSCMNBFileStatus.CHECKED_OUT)));
           root.add(new DefaultMutableTreeNode(new SSCMNBFileStatus("checkedoutexclusive", controlled | SSCMNBFileStatus.CHECKED_OUT_EXCLUSIVE | SSCMNBFileStatus.CHECKED_OUT)));
           root.add(new DefaultMutableTreeNode(new SSCMNBFileStatus("checkedoutmulti", controlled | SSCMNBFileStatus.CHECKED_OUT_MULTI | SSCMNBFileStatus.CHECKED_OUT)));
           root.add(new DefaultMutableTreeNode(new SSCMNBFileStatus("unknown.java", controlled | SSCMNBFileStatus.UNKNOWN)));
           root.add(new DefaultMutableTreeNode(new SSCMNBFileStatus("modified.java", controlled | SSCMNBFileStatus.MODIFIED)));
           root.add(new DefaultMutableTreeNode(new SSCMNBFileStatus("old.java", controlled | SSCMNBFileStatus.OLD)));
     
           // One model is shared by both trees, and each rebuild creates a fresh model, so the
           // trees are redrawn with the current settings.
           DefaultTreeModel treeModel = new DefaultTreeModel(root);
           
           jTree1.setModel(treeModel);
           jTree2.setModel(treeModel);
           // Leaf icons are drawn from filenormal.png. If loadImage returns null, the renderers
           // are not replaced and the trees keep the renderer they already had, which is the
           // default one on the first build.
           Image tutorialIcon = Utilities.loadImage("com/zenribex/surroundscm/res/filenormal.png");
           if (tutorialIcon != null)
           {
            jTree1.setCellRenderer(new MyRenderer(tutorialIcon));
            jTree2.setCellRenderer(new MyRenderer(tutorialIcon));
           }
     }
   


     
      /**
       * Renders the preview trees: it starts from the default rendering, then replaces leaf icons
       * and text with annotated versions built from the base image given by buildTree.
       */
      private class MyRenderer extends javax.swing.tree.DefaultTreeCellRenderer {
        Image tutorialIcon;
        
        public MyRenderer(Image icon) {
            tutorialIcon = icon;
        }


        @Override
        public java.awt.Component getTreeCellRendererComponent(
                            javax.swing.JTree tree,
                            java.lang.Object value,
                            boolean sel,
                            boolean expanded,
                            boolean leaf,
                            int row,
                            boolean hasFocus) {

            super.getTreeCellRendererComponent(
                            tree, value, sel,
                            expanded, leaf, row,
                            hasFocus);
            
            // The casts assume every node is a DefaultMutableTreeNode holding an SSCMNBFileStatus,
            // as buildTree creates them. Any other node or user object would throw
            // ClassCastException.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            SSCMNBFileStatus fs = (SSCMNBFileStatus) node.getUserObject();
            String name  = fs.getFilename();
            
            // The root and folder get main.png only while project icon annotation is on. That flag
            // is read from the settings on every paint. Otherwise they keep the icon the default
            // renderer chose.
            if (name.equals("Project v1_0") ||  name.equals("Folder")) {
                if(SSCMNBSettings.getInstance().isProjectIconAnnotate()) {
                    setIcon(new ImageIcon(Utilities.loadImage("com/zenribex/surroundscm/res/main.png")));
                }
            }
            
            // The same renderer component is reused for every cell, so the tooltip is reset here
            // instead of carrying over from the previous cell.
            setToolTipText(null);
            
            // Leaves are nodes with no children. Each leaf gets the base image passed through
            // annotateFileWithIcon, and its name followed by whatever annotateFileWithText returns
            // for its flags; for modified.java those flags are CONTROLLED | MODIFIED. Non-leaves
            // show the plain name with the icon chosen above.
            if (leaf) {                
                setIcon(new ImageIcon(SSCMNBAnnotator.annotateFileWithIcon(tutorialIcon, fs)));
                setText(name+SSCMNBAnnotator.annotateFileWithText(fs));
            } else {
               setText(name);
            }

            // The configured renderer itself is returned and reused for the next cell, so every
            // property set above must be set again for each cell.
            return this;
        }
      }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel configuration;
    private javax.swing.JPanel iconAnnotate;
    /**
     * Gates iconAnnotateCO and iconAnnotateLocal: its handler enables them only while it is
     * checked.
     */
    private javax.swing.JCheckBox iconAnnotateAll;
    private javax.swing.JCheckBox iconAnnotateCO;
    private javax.swing.JCheckBox iconAnnotateLocal;
    private javax.swing.JCheckBox iconAnnotateProject;
    private javax.swing.JCheckBox jCheckBox_AddPrompt;
    private javax.swing.JCheckBox jCheckBox_RemovePrompt;
    private javax.swing.JCheckBox jCheckBox_RenamePrompt;
    private javax.swing.JCheckBox jCheckBox_SilentCheckout;
    private javax.swing.JRadioButton jRadio_saveModAlways;
    private javax.swing.JRadioButton jRadio_saveModNever;
    private javax.swing.JRadioButton jRadio_savePrompt;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JTree jTree1;
    private javax.swing.JTree jTree2;
    private javax.swing.ButtonGroup readOnlyButtons;
    private javax.swing.ButtonGroup saveModifiedButtons;
    private javax.swing.JPanel saveModifiedSettings;
    private javax.swing.JPanel textAnnotate;
    /**
     * Gates textAnnotateCO and textAnnotateLocal the same way for the text annotation tab.
     */
    private javax.swing.JCheckBox textAnnotateAll;
    private javax.swing.JCheckBox textAnnotateCO;
    private javax.swing.JCheckBox textAnnotateLocal;
    // End of variables declaration//GEN-END:variables
}
